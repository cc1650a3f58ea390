/*
 * Declares the Retrofit POST endpoints for the senior-grade order and its payment, offline
 * remittance records and their arrival settings, and an OSS STS token. Each method is a Kotlin
 * suspend function seen from Java: the trailing Continuation receives the ApiResult, and the
 * Object return lets the call suspend. Request bodies are loose maps, so key names and value types
 * are not checked here.
 */
package com.mq.kiddo.mall.ui.main;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.mall.ui.main.bean.CommitSeniorGradeOrderBean;
import com.mq.kiddo.mall.ui.main.bean.QueryArrivalInfoConfig;
import com.mq.kiddo.mall.ui.main.bean.QueryOfflineRemitBean;
import com.mq.kiddo.mall.ui.order.bean.QuerySksTokenBean;
import com.mq.kiddo.mall.wxapi.PaySignData;

import java.util.HashMap;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MemberApi {
    @POST("/api/dist/user/commitSeniorGradeOrder")
    Object commitSeniorGradeOrder(@Body HashMap<String, Object> hashMap, Continuation<? super ApiResult<CommitSeniorGradeOrderBean>> continuation);

    /**
     * With no leading slash, Retrofit resolves this path under the base URL's own path, while the
     * slash-led paths here resolve from the host root.
     */
    @POST("api/offlineRemit/manualTransferRequest")
    Object manualTransferRequest(@Body HashMap<String, Object> hashMap, Continuation<? super ApiResult<Object>> continuation);

    @POST("/api/dist/user/paySeniorGrade")
    Object paySeniorGrade(@Body HashMap<String, Object> hashMap, Continuation<? super ApiResult<PaySignData>> continuation);

    @POST("/api/offlineRemit/queryArrivalInfoConfig")
    Object queryArrivalInfoConfig(@Body HashMap<String, String> hashMap, Continuation<? super ApiResult<QueryArrivalInfoConfig>> continuation);

    @POST("api/offlineRemit/queryOfflineRemitRecord")
    Object queryOfflineRemit(@Body HashMap<String, String> hashMap, Continuation<? super ApiResult<QueryOfflineRemitBean>> continuation);

    @POST("api/oss/queryStsToken")
    Object queryToken(Continuation<? super ApiResult<QuerySksTokenBean>> continuation);

    @POST("/api/offlineRemit/updateOfflineRemitRecord")
    Object updateOfflineRemitRecord(@Body HashMap<String, Object> hashMap, Continuation<? super ApiResult<Object>> continuation);
}
