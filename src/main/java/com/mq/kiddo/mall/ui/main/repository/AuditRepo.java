/*
 * Forwards an offline remittance record update to the member API through the shared Retrofit
 * helper, passing the caller's parameter map and coroutine continuation unchanged.
 */
package com.mq.kiddo.mall.ui.main.repository;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.mall.network.RetrofitHelper;

import java.util.HashMap;

import kotlin.coroutines.Continuation;

public final class AuditRepo {

    public final Object updateOfflineRemitRecord(HashMap<String, Object> params,
            Continuation<? super ApiResult<Object>> continuation) {
        return RetrofitHelper.INSTANCE.getMemberApi()
                .updateOfflineRemitRecord(params, continuation);
    }

}
