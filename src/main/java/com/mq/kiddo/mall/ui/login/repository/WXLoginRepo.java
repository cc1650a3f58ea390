package com.mq.kiddo.mall.ui.login.repository;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.mall.network.RetrofitHelper;

import h.p.d;

import java.util.LinkedHashMap;
import java.util.Map;

public final class WXLoginRepo {
	
	/**
	 * Sends code and type under the keys "code" and "type", keeping that insertion order.
	 */
	public final Object wxLogin(String code, String type, d<? super ApiResult<LoginData>> continuation) {
		
		Map<String, String> params = new LinkedHashMap();
		
		params.put("code", code);
		params.put("type", type);
		return RetrofitHelper.INSTANCE.getLoginService().wxLogin(params, continuation);
	}
	
}
