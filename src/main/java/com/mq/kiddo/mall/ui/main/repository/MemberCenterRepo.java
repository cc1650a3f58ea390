/*
 * Wraps two member API calls for the member center: querying offline remittance details for a
 * payment type and submitting a senior grade order. The query builds its own one-entry parameter
 * map, while the order call forwards the caller's map untouched.
 */
package com.mq.kiddo.mall.ui.main.repository;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.mall.network.RetrofitHelper;
import com.mq.kiddo.mall.ui.main.bean.CommitSeniorGradeOrderBean;
import com.mq.kiddo.mall.ui.main.bean.QueryOfflineRemitBean;

import java.util.HashMap;

import kotlin.coroutines.Continuation;

public final class MemberCenterRepo {

    public final Object queryOfflineRemit(String payType,
            Continuation<? super ApiResult<QueryOfflineRemitBean>> continuation) {
        // This raw HashMap holds only the payType entry.
        HashMap params = new HashMap();
        params.put("payType", payType);
        return RetrofitHelper.INSTANCE.getMemberApi().queryOfflineRemit(params, continuation);
    }

    public final Object commitSeniorGradeOrder(HashMap<String, Object> params,
            Continuation<? super ApiResult<CommitSeniorGradeOrderBean>> continuation) {
        return RetrofitHelper.INSTANCE.getMemberApi().commitSeniorGradeOrder(params, continuation);
    }

}
