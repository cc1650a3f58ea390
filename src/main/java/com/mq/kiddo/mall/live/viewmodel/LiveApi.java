/*
 * Declares the live-streaming HTTP endpoints as a Retrofit service interface;
 * RetrofitHelper.initApi builds the proxy with Retrofit.create, and callers reach it through
 * RetrofitHelper.getLiveApi after init. Each method is a Kotlin suspend function as seen from
 * Java: the trailing Continuation receives the decoded ApiResult or ApiResultWithPage, and the
 * Object return is either that value or the coroutine suspension marker. Most calls send a HashMap
 * that the Gson converter added in init writes as a JSON object, so only the callers fix its keys
 * and value types; the two batch deletes send a BatchDeleteBody instead.
 */
package com.mq.kiddo.mall.live.viewmodel;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.api.ApiResultWithPage;
import com.mq.kiddo.mall.live.bean.BatchDeleteBody;
import com.mq.kiddo.mall.live.bean.GeneratePushUrlBean;
import com.mq.kiddo.mall.live.bean.LiveAdvanceBean;
import com.mq.kiddo.mall.live.bean.LiveDescribeGoodBean;
import com.mq.kiddo.mall.live.bean.LiveGoodBean;
import com.mq.kiddo.mall.live.bean.LiveGoodDetailBean;
import com.mq.kiddo.mall.live.bean.LiveRoomBean;
import com.mq.kiddo.mall.live.bean.LiveRoomDetailBean;
import com.mq.kiddo.mall.live.bean.OnlineUserBean;
import com.mq.kiddo.mall.live.bean.StartLiveBean;

import java.util.HashMap;
import java.util.List;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LiveApi {
    // 直播商品列表
    @POST("/api/liveItem/queryPage")
    Object liveItemQueryPage(@Body HashMap<String, Object> hashMap,
                             Continuation<? super ApiResultWithPage<List<LiveGoodBean>>> continuation);

    // 直播列表查询
    @POST("/api/live/queryPage")
    Object liveQueryPage(@Body HashMap<String, Object> hashMap,
                         Continuation<? super ApiResult<List<LiveRoomBean>>> continuation);

    // 直播预告列表查询
    @POST("/api/liveAdvance/queryPage")
    Object liveAdvancePage(@Body HashMap<String, Object> hashMap,
                           Continuation<? super ApiResult<List<LiveAdvanceBean>>> continuation);

    // 生成直播间
    @POST("api/live/add")
    Object generateLiveRoom(@Body HashMap<String, Object> hashMap,
                            Continuation<? super ApiResult<Object>> continuation);

    // 查询可直播活动
    @POST("api/live/queryStartLive")
    Object queryStartLive(Continuation<? super ApiResult<StartLiveBean>> continuation);

    // 结束直播
    @POST("api/live/end")
    Object stopLive(@Body HashMap<String, Object> hashMap,
                    Continuation<? super ApiResult<Object>> continuation);

    // 生成推流地址
    @POST("api/live/generatePushUrl")
    Object generatePushUrl(Continuation<? super ApiResult<GeneratePushUrlBean>> continuation);

    // 添加直播新商品
    @POST("api/liveItem/add")
    Object addLiveGood(@Body HashMap<String, Object> hashMap,
                       Continuation<? super ApiResult<Object>> continuation);

    // 操作直播列表商品的状态
    @POST("api/liveUserItem/updateStatus")
    Object liveUserItemUpdateStatus(@Body HashMap<String, Object> hashMap,
                                    Continuation<? super ApiResult<Object>> continuation);

    // 批量删除商品
    @POST("api/liveItem/batchDeleteByIds")
    Object liveItemBatchDeleteByIds(@Body BatchDeleteBody hashMap,
                                    Continuation<? super ApiResult<Object>> continuation);

    // 批量排序 liveItemBatchUpdateSeq
    @POST("api/liveItem/batchUpdateSeq")
    Object liveItemBatchUpdateSeq(@Body HashMap<String, Object> hashMap,
                                  Continuation<? super ApiResult<Object>> continuation);

    // 批量删除商品 liveUserItemBatchDelete
    @POST("api/liveUserItem/batchDelete")
    Object liveUserItemBatchDelete(@Body BatchDeleteBody hashMap,
                                   Continuation<? super ApiResult<Object>> continuation);

    // 删除商品  liveUserItemDelete
    @POST("api/liveUserItem/delete")
    Object liveUserItemDelete(@Body HashMap<String, Object> hashMap,
                              Continuation<? super ApiResult<Object>> continuation);

    // 添加商品 liveUserItemAdd
    @POST("api/liveUserItem/add")
    Object liveUserItemAdd(@Body HashMap<String, Object> hashMap,
                           Continuation<? super ApiResult<Object>> continuation);

    // 主播中心查看上架的直播商品
    @POST("/api/liveUserItem/queryPage")
    Object liveUserItemQueryPage(@Body HashMap<String, Object> hashMap,
                                 Continuation<? super ApiResult<List<LiveGoodDetailBean>>> continuation);

    /**
     * Works together with cancelDescribeItem and describeItem below, all three on the liveItem
     * path and keyed by whatever map the caller fills; this is the only one of the three whose
     * ApiResult carries typed data, a single LiveDescribeGoodBean rather than a list.
     */
    @POST("/api/liveItem/queryDescribeItem")
    Object queryDescribeItem(@Body HashMap<String, Object> hashMap,
                             Continuation<? super ApiResult<LiveDescribeGoodBean>> continuation);

    /**
     * Returns ApiResult<Object>, so nothing typed comes back beyond the ApiResult wrapper; the
     * body map goes out as JSON exactly as the caller builds it.
     */
    @POST("api/liveItem/cancelDescribeItem")
    Object cancelDescribeItem(@Body HashMap<String, Object> hashMap,
                              Continuation<? super ApiResult<Object>> continuation);

    /**
     * Uses a path with no leading slash, unlike queryDescribeItem above; both still resolve
     * against the same base URL, and the Object payload leaves the response body untyped.
     */
    @POST("api/liveItem/describeItem")
    Object describeItem(@Body HashMap<String, Object> hashMap,
                        Continuation<? super ApiResult<Object>> continuation);

    //用户端直播间信息
    @POST("/api/live/queryByLiveId")
    Object queryByLiveId(@Body HashMap<String, Object> hashMap,
                         Continuation<? super ApiResult<LiveRoomDetailBean>> continuation);

    //查看直播间 在线用户  /api/im/queryMemberList

    @POST("/api/im/queryMemberList")
    Object getOnlineUser(@Body HashMap<String, Object> hashMap,
                         Continuation<? super ApiResult<List<OnlineUserBean>>> continuation);

    //获取TIM UserSig
    @POST("api/im/genUserSig")
    Object getUserSig(Continuation<? super ApiResult<String>> continuation);

    //im/portraitSet 同步用户头像

    @POST("api/im/portraitSet")
    Object imPortraitSet(Continuation<? super ApiResult<Object>> continuation);


    // 设置直播预告 addLiveAdvance
    @POST("api/liveAdvance/addLiveAdvance")
    Object addLiveAdvance(@Body HashMap<String, Object> hashMap,
                          Continuation<? super ApiResult<Object>> continuation);

    // 修改直播预告 modifyLiveAdvance
    @POST("api/liveAdvance/updateLiveAdvance")
    Object modifyLiveAdvance(@Body HashMap<String, Object> hashMap,
                             Continuation<? super ApiResult<Object>> continuation);

    // 取消直播预告 cancelLiveAdvance
    @POST("api/liveAdvance/cancel")
    Object cancelLiveAdvance(@Body HashMap<String, Object> hashMap,
                             Continuation<? super ApiResult<Object>> continuation);

    // 修改悬浮窗 updateShowWindow
    @POST("api/liveAdvance/updateShowWindow")
    Object updateShowWindow(@Body HashMap<String, Object> hashMap,
                            Continuation<? super ApiResult<Object>> continuation);


    // 结束直播小节  endLiveCut
    @POST("api/live/endLiveCut")
    Object endLiveCut(@Body HashMap<String, Object> hashMap,
                      Continuation<? super ApiResult<Object>> continuation);

    // 送礼
    @POST("api/liveGift/giveGift")
    Object sendGift(@Body HashMap<String, Object> hashMap,
                    Continuation<? super ApiResult<Object>> continuation);
}
