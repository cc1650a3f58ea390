/*
 * Sends a login request built from a code and a type to the login service's wxLogin call and
 * returns its result.
 */
package com.mq.kiddo.mall.ui.login.repository;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.mall.entity.LoginRequestBody;
import com.mq.kiddo.mall.network.RetrofitHelper;

import kotlin.coroutines.Continuation;


public final class WXLoginRepo {
	
	public final Object wxLogin(String code, String type, Continuation<? super ApiResult<LoginData>> continuation) {
		
		// code fills the first slot, type the third and "1" the eighth; the rest are empty
		// strings.
		return RetrofitHelper.INSTANCE.getLoginService().wxLogin(new LoginRequestBody(code, "", type, "", "", "", "", "1", "", "", ""), (Continuation) continuation);
	}
	
}
