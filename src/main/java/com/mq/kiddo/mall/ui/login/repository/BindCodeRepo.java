/*
 * Sends an invitation code to the login service's bindInvitationCode call as a one-entry map keyed
 * "invitationCode", and returns that call's result to the coroutine caller.
 */
package com.mq.kiddo.mall.ui.login.repository;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.mall.network.RetrofitHelper;

import kotlin.coroutines.Continuation;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BindCodeRepo {
	
	public final Object bindInvitationCode(String code, Continuation<? super ApiResult<Object>> continuation) {
		
		// LinkedHashMap keeps entries in the order they are put.
		Map<String, String> params = new LinkedHashMap();
		
		params.put("invitationCode", code);
		return RetrofitHelper.INSTANCE.getLoginService().bindInvitationCode(params, (Continuation) continuation);
	}
	
	
}
