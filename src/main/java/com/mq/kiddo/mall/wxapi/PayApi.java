/*
 * Retrofit declarations for payment endpoints, written as Kotlin suspend functions: each takes a
 * Continuation and returns Object, the coroutine result. The request maps are sent as the JSON
 * body.
 */
package com.mq.kiddo.mall.wxapi;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.mall.ui.order.bean.MyBalanceBean;

import java.util.Map;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface PayApi {
    
    @Headers("Content-Type:application/json")
    @POST("api/pay/accountPay")
    Object getAccountPay(@Body Map<String, Object> dataMap,
                         Continuation<? super ApiResult<Object>> $completion);
    
    /**
     * The leading slash makes Retrofit resolve this path from the host root rather than under the
     * base URL's path, unlike api/pay/accountPay.
     */
    @Headers("Content-Type:application/json")
    @POST("/api/pay/sign")
    Object getPaySign(@Body Map<String, Object> dataMap,
                      Continuation<? super ApiResult<PaySignData>> $completion);
    
    @Headers("Content-Type:application/json")
    @POST("/api/common/storage/getJsonObj")
    Object getWxPayType(@Body Map<String, Object> jsonObject,
                        Continuation<? super ApiResult<WxPayType>> $completion);
    
    /**
     * Sends a POST with no request body.
     */
    @POST("api/dist/data/queryDistAccountByDistUserId")
    Object queryMyBalance(Continuation<? super ApiResult<MyBalanceBean>> $completion);
    
    @POST("api/pay/queryPayStatus")
    Object queryPayStatus(@Body Map<String, Object> jsonObject,
                          Continuation<? super ApiResult<Boolean>> $completion);
}
