/*
 * Calls the login service's getVerifyCodeBindWx with a one-entry map holding the mobile number,
 * passing the continuation through; InputVerifyCodeRepo builds the same request.
 */
package com.mq.kiddo.mall.ui.login.repository;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.mall.network.RetrofitHelper;

import kotlin.coroutines.Continuation;

import java.util.LinkedHashMap;
import java.util.Map;

public final class WxBindPhoneRepo {
	public final Object getVerifyCodeBindWx(String mobie, Continuation<? super ApiResult<Object>> continuation) {
		
		Map<String, Object> params = new LinkedHashMap();
		
		params.put("mobile", mobie);
		return RetrofitHelper.INSTANCE.getLoginService().getVerifyCodeBindWx(params, continuation);
	}
	
}
