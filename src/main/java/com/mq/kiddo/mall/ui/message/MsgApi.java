/*
 * Declares the Retrofit endpoints for the message centre: unread counts, message and message-type
 * lists, clearing unread counts, and reading or changing push switches. Each method is a compiled
 * Kotlin suspend function, so the trailing Continuation carries the caller's coroutine and the
 * Object return is either the ApiResult or the coroutine-suspended marker.
 */
package com.mq.kiddo.mall.ui.message;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.mall.ui.message.bean.MsgCenterBean;
import com.mq.kiddo.mall.ui.message.bean.MsgListBean;
import com.mq.kiddo.mall.ui.message.bean.PushSwitchBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface MsgApi {
    @Headers({"Content-Type:application/json"})
    @POST("/api/message/queryAllWaitReadNumByUserId")
    Object queryAllWaitReadNumByUserId(@Body Map<String, Object> params,
            Continuation<? super ApiResult<Integer>> continuation);

    /**
     * Unlike its neighbours, this call adds no explicit JSON Content-Type header.
     */
    @POST("/api/message/queryMessageListByUserId")
    Object queryMessageListByUserId(@Body HashMap<String, Object> params,
            Continuation<? super ApiResult<ArrayList<MsgListBean>>> continuation);

    @Headers({"Content-Type:application/json"})
    @POST("/api/message/queryMessageTypeListByUserId")
    Object queryMessageTypeListByUserId(@Body HashMap<String, Object> params,
            Continuation<? super ApiResult<ArrayList<MsgCenterBean>>> continuation);

    @Headers({"Content-Type:application/json"})
    @POST("/api/message/cleanWaitReadNum")
    Object cleanWaitReadNum(@Body HashMap<String, Object> params, Continuation<? super ApiResult<Object>> continuation);

    /**
     * The path has no leading slash, so Retrofit resolves it against the base URL's path rather
     * than the host root; this call sends no body.
     */
    @POST("api/message/queryPushSwitch")
    Object queryPushSwitch(Continuation<? super ApiResult<PushSwitchBean>> continuation);

    @POST("api/message/switchPush")
    Object switchPush(@Body HashMap<String, Object> params, Continuation<? super ApiResult<Object>> continuation);
}
