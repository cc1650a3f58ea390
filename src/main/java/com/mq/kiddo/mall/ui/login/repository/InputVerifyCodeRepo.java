/*
 * Builds request data for three login-service calls and passes the caller's coroutine continuation
 * through, returning each call's result unchanged. Two methods send small maps keyed "mobile" and,
 * for wxLoginBindCode, "captcha"; login sends a LoginRequestBody instead.
 */
package com.mq.kiddo.mall.ui.login.repository;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.mall.entity.LoginRequestBody;
import com.mq.kiddo.mall.network.RetrofitHelper;

import kotlin.coroutines.Continuation;

import java.util.LinkedHashMap;
import java.util.Map;

public final class InputVerifyCodeRepo {
	public final Object getVerifyCodeBindWx(String mobie, Continuation<? super ApiResult<Object>> continuation) {
		
		Map<String, Object> params = new LinkedHashMap();
		
		params.put("mobile", mobie);
		return RetrofitHelper.INSTANCE.getLoginService().getVerifyCodeBindWx(params, continuation);
	}
	
	public final Object wxLoginBindCode(String mobie, String mVerifyCode, Continuation<? super ApiResult<LoginData>> continuation) {
		
		Map<String, String> params = new LinkedHashMap();
		
		params.put("mobile", mobie);
		// The verify code travels under the key "captcha", after the mobile number.
		params.put("captcha", mVerifyCode);
		
		
		return RetrofitHelper.INSTANCE.getLoginService().wxLoginBindCode(params, (Continuation) continuation);
	}
	
	
	public final Object login(String loginType,String mobile, String smsCode, Continuation<? super ApiResult<LoginData>> continuation){
		
		// In LoginRequestBody, mobile fills the fifth slot, smsCode the sixth, loginType the
		// seventh and the constant "1" the eighth; the other seven slots are empty strings.
		return RetrofitHelper.INSTANCE.getLoginService().login(new LoginRequestBody("", "", "", "", mobile, smsCode, loginType, "1", "", "", ""), (Continuation) continuation);
	}
	
	
}
