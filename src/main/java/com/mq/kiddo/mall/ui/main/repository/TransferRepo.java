/*
 * Wraps member API calls used for manual transfers: reading the arrival information configuration
 * for a payment type, obtaining a token, and submitting a transfer request. Only the configuration
 * query builds its own parameter map; the other two calls pass through what they are given.
 */
package com.mq.kiddo.mall.ui.main.repository;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.mall.network.RetrofitHelper;
import com.mq.kiddo.mall.ui.main.bean.QueryArrivalInfoConfig;
import com.mq.kiddo.mall.ui.order.bean.QuerySksTokenBean;

import java.util.HashMap;

import kotlin.coroutines.Continuation;

public final class TransferRepo {

    public final Object queryArrivalInfoConfig(String payType,
            Continuation<? super ApiResult<QueryArrivalInfoConfig>> continuation) {
        HashMap params = new HashMap();
        params.put("payType", payType);
        return RetrofitHelper.INSTANCE.getMemberApi().queryArrivalInfoConfig(params, continuation);
    }

    public final Object querySksToken(
            Continuation<? super ApiResult<QuerySksTokenBean>> continuation) {
        // The repository method name differs from the API method it calls, which is queryToken.
        return RetrofitHelper.INSTANCE.getMemberApi().queryToken(continuation);
    }

    public final Object manualTransferRequest(HashMap<String, Object> params,
            Continuation<? super ApiResult<Object>> continuation) {
        return RetrofitHelper.INSTANCE.getMemberApi().manualTransferRequest(params, continuation);
    }

}
