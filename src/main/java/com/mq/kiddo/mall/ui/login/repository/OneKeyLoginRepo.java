/*
 * Performs a one-key login by sending the token and loginType as a two-entry map to the login
 * service's oneKeyLogin call, and returns that call's result.
 */
package com.mq.kiddo.mall.ui.login.repository;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.mall.network.RetrofitHelper;

import kotlin.coroutines.Continuation;

import java.util.LinkedHashMap;
import java.util.Map;

public final class OneKeyLoginRepo {
	
	public final Object oneKeyLogin(String token, String loginType, Continuation<? super ApiResult<LoginData>> continuation) {
		
		Map<String, String> params = new LinkedHashMap();
		
		// Insertion order is token first, then loginType.
		params.put("token", token);
		params.put("loginType", loginType);
		return RetrofitHelper.INSTANCE.getLoginService().oneKeyLogin(params, continuation);
	}
	
	
}
