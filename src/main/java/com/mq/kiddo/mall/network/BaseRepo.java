package com.mq.kiddo.mall.network;

import com.mq.kiddo.api.ApiResult;

import java.util.Map;

import p.e_2;
import p.s.d;

@e_2
public final class BaseRepo {
    /**
     * Goes through RetrofitHelperData, not RetrofitHelper, so it does not depend on
     * RetrofitHelper.init().
     */
    public final Object postEventDataCollection(Map<String, Object> objectMap, d<? super ApiResult<Object>> continuation) {
        return RetrofitHelperData.INSTANCE.getUserApi().postEventDataCollection(objectMap, continuation);
    }
}
