/*
 * Declares Retrofit POST endpoints, written as Kotlin suspend functions seen from Java. Each
 * method takes a request body plus a Continuation and returns Object, which is either the result
 * or the coroutine-suspended marker. All paths are under cycleCard except queryPlanOrder, which is
 * under order. Most calls send an untyped HashMap whose keys are chosen by the caller.
 * overviewPlan, switchCycleModel, updateCycleRule and updatePlan take typed bodies instead. Every
 * result comes wrapped in ApiResult, and six calls declare Object as their payload type.
 */
package com.mq.kiddo.mall.ui.zunxiang;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.mall.ui.goods.bean.MNCartEntity;
import com.mq.kiddo.mall.ui.order.repository.OrderListBean;
import com.mq.kiddo.mall.ui.zunxiang.bean.CardBean;
import com.mq.kiddo.mall.ui.zunxiang.bean.CardDetailBean;
import com.mq.kiddo.mall.ui.zunxiang.bean.CycleTypeBean;
import com.mq.kiddo.mall.ui.zunxiang.bean.GiftList;
import com.mq.kiddo.mall.ui.zunxiang.bean.OverviewPlanBean;
import com.mq.kiddo.mall.ui.zunxiang.bean.OverviewPlanBody;
import com.mq.kiddo.mall.ui.zunxiang.bean.ShareCardBean;
import com.mq.kiddo.mall.ui.zunxiang.bean.UpdatePlanBody;
import com.mq.kiddo.mall.ui.zunxiang.bean.UpdateRuleBody;

import java.util.HashMap;
import java.util.List;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ZunxiangApi {

    /**
     * The HashMap body is serialized by whatever converter the Retrofit instance is built with, so
     * its keys go to the server exactly as the caller put them.
     */
    @POST("/api/cycleCard/queryByCardNo")
    Object queryByCardNo(@Body HashMap<String, Object> body,
            Continuation<? super ApiResult<CardDetailBean>> continuation);

    /**
     * The path segment is queryitemSkuList while the method is named queryitemList. The payload is
     * a list of MNCartEntity.
     */
    @POST("/api/cycleCard/queryitemSkuList")
    Object queryitemList(@Body HashMap<String, Object> body,
            Continuation<? super ApiResult<List<MNCartEntity>>> continuation);

    /**
     * Sends a typed OverviewPlanBody and gets back a list of OverviewPlanBean.
     */
    @POST("/api/cycleCard/overviewPlan")
    Object overviewPlan(@Body OverviewPlanBody body,
            Continuation<? super ApiResult<List<OverviewPlanBean>>> continuation);

    /**
     * The payload is declared as Object, so callers can only use the fields of ApiResult itself.
     */
    @POST("/api/cycleCard/switchManualModel")
    Object switchManualModel(@Body HashMap<String, Object> body,
            Continuation<? super ApiResult<Object>> continuation);

    /**
     * Shares the UpdateRuleBody type with updateCycleRule but posts to a different path.
     */
    @POST("/api/cycleCard/switchCycleModel")
    Object switchCycleModel(@Body UpdateRuleBody body,
            Continuation<? super ApiResult<Object>> continuation);

    @POST("/api/cycleCard/switchTakeModelCheck")
    Object switchTakeModelCheck(@Body HashMap<String, Object> body,
            Continuation<? super ApiResult<Object>> continuation);

    /**
     * Uses the same body type as switchCycleModel, so the path alone decides which server
     * operation runs.
     */
    @POST("/api/cycleCard/updateCycleRule")
    Object updateCycleRule(@Body UpdateRuleBody body,
            Continuation<? super ApiResult<Object>> continuation);

    @POST("/api/cycleCard/addItemCheck")
    Object addItemCheck(@Body HashMap<String, Object> body,
            Continuation<? super ApiResult<Object>> continuation);


    /**
     * Sends an UpdatePlanBody, which carries the plan id, the items and the delivery info.
     */
    @POST("/api/cycleCard/updatePlan")
    Object updatePlan(@Body UpdatePlanBody body,
            Continuation<? super ApiResult<Object>> continuation);

    /**
     * Returns a list of OrderListBean from the order API rather than from cycleCard.
     */
    @POST("/api/order/queryPlanOrder")
    Object queryPlanOrder(@Body HashMap<String, Object> body,
            Continuation<? super ApiResult<List<OrderListBean>>> continuation);

    /**
     * Unlike the list calls nearby, this returns a single GiftList object.
     */
    @POST("/api/cycleCard/queryGiftByCardNo")
    Object queryGiftByCardNo(@Body HashMap<String, Object> body,
            Continuation<? super ApiResult<GiftList>> continuation);

    @POST("/api/cycleCard/queryCycleType")
    Object queryCycleType(@Body HashMap<String, Object> body,
            Continuation<? super ApiResult<List<CycleTypeBean>>> continuation);

    /**
     * The method name shareCard maps to the path segment given. The result is a ShareCardBean.
     */
    @POST("/api/cycleCard/given")
    Object shareCard(@Body HashMap<String, Object> body,
            Continuation<? super ApiResult<ShareCardBean>> continuation);

    /**
     * Returns a list of CardBean for whatever query keys the caller puts in the map.
     */
    @POST("/api/cycleCard/queryPage")
    Object cycleCardQueryPage(@Body HashMap<String, Object> body,
            Continuation<? super ApiResult<List<CardBean>>> continuation);
}
