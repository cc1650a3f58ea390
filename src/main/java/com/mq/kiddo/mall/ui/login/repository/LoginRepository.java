/*
 * Requests a verify code for a mobile number by giving the login service's getVerifyCode call a
 * one-entry map keyed "mobile", plus the caller's continuation.
 */
package com.mq.kiddo.mall.ui.login.repository;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.mall.network.RetrofitHelper;

import kotlin.coroutines.Continuation;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LoginRepository {
	
	
	public final Object getVerifyCode(String mobie, Continuation<? super ApiResult<LoginData>> continuation) {
		
		// Values are typed Object, though only the String number is stored.
		Map<String, Object> params = new LinkedHashMap();
		
		params.put("mobile", mobie);
		return RetrofitHelper.INSTANCE.getLoginService().getVerifyCode(params, (Continuation) continuation);
	}
	
	
}
