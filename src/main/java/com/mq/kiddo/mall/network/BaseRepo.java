/*
 * Forwards an event-data map and the caller's continuation straight to RetrofitHelperData's user
 * API, returning that call's result unchanged.
 */
package com.mq.kiddo.mall.network;

import com.mq.kiddo.api.ApiResult;

import java.util.Map;

import kotlin.coroutines.Continuation;

public final class BaseRepo {
    public final Object postEventDataCollection(Map<String, Object> objectMap, Continuation<? super ApiResult<Object>> continuation) {
        return RetrofitHelperData.INSTANCE.getUserApi().postEventDataCollection(objectMap, continuation);
    }
}
