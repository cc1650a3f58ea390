package com.mq.kiddo.mall.ui.login.repository;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.mall.network.RetrofitHelper;

import h.p.d;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LoginRepository {
	
	
	/**
	 * Sends only "mobile", but expects ApiResult<LoginData> rather than the ApiResult<Object> of
	 * getVerifyCodeBindWx.
	 */
	public final Object getVerifyCode(String mobie, d<? super ApiResult<LoginData>> continuation) {
		
		Map<String, Object> params = new LinkedHashMap();
		
		params.put("mobile", mobie);
		return RetrofitHelper.INSTANCE.getLoginService().getVerifyCode(params, continuation);
	}
	
	
}
