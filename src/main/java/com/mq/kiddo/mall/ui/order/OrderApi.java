/*
 * Declares the order-related HTTP endpoints as a Retrofit service interface: order lists and
 * details, cancel and confirm, order submission, refund applications and their logistics, stored
 * JSON notes, order users, and small popup or broadcast queries. Methods ending in a Continuation
 * parameter are called as Kotlin suspend functions, and Retrofit resumes them with the response
 * body parsed into an ApiResult of the declared type. Most requests post a loosely typed Map body
 * whose keys are chosen by the caller, so the key names are not checked at compile time. Only
 * queryAddressBaseInfo returns a Call, which the caller must execute or enqueue itself.
 */
package com.mq.kiddo.mall.ui.order;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.mall.ui.address.AddressResp;
import com.mq.kiddo.mall.ui.order.bean.ApplyRefundRequest;
import com.mq.kiddo.mall.ui.order.bean.CheckUserOrderBean;
import com.mq.kiddo.mall.ui.order.bean.LogisticCompanyBean;
import com.mq.kiddo.mall.ui.order.bean.LogisticsOrderInfoEntity;
import com.mq.kiddo.mall.ui.order.bean.LotteryBean;
import com.mq.kiddo.mall.ui.order.bean.NegotiateHisBean;
import com.mq.kiddo.mall.ui.order.bean.OrdersBroadCastBean;
import com.mq.kiddo.mall.ui.order.bean.PayGiftBean;
import com.mq.kiddo.mall.ui.order.bean.QuerySksTokenBean;
import com.mq.kiddo.mall.ui.order.bean.RefundListBean;
import com.mq.kiddo.mall.ui.order.bean.RefundOrderDetailBean;
import com.mq.kiddo.mall.ui.order.bean.RefundReason;
import com.mq.kiddo.mall.ui.order.bean.SubOrderBean;
import com.mq.kiddo.mall.ui.order.bean.UpdateRefundRequest;
import com.mq.kiddo.mall.ui.order.repository.CommitOrderBean;
import com.mq.kiddo.mall.ui.order.repository.CommitOrderBody;
import com.mq.kiddo.mall.ui.order.repository.DefaultAddressBean;
import com.mq.kiddo.mall.ui.order.repository.OrderDetail;
import com.mq.kiddo.mall.ui.order.repository.OrderListBean;
import com.mq.kiddo.mall.ui.order.repository.OrderTimeoutInfo;
import com.mq.kiddo.mall.ui.order.repository.OrderUser;
import com.mq.kiddo.mall.ui.order.repository.OrderUserDetailBean;
import com.mq.kiddo.mall.ui.order.repository.SevenDayBean;
import com.mq.kiddo.mall.ui.order.repository.YiqingNoteBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Retrofit builds the implementation from these annotations, so each path, header and body type
 * here is exactly what goes on the wire; renaming a Java method has no effect on the request.
 */
public interface OrderApi {

    /**
     * 用户订单列表
     */
    @Headers("Content-Type:application/json")
    @POST("api/order/getBuyerOrders")
    Object getBuyerOrders(@Body Map<String, Object> params, Continuation<? super ApiResult<ArrayList<OrderListBean>>> continuation);

    /**
     * 退款订单列表
     */
    @Headers("Content-Type:application/json")
    @POST("api/refundOrder/queryList")
    Object getRefundOrderList(@Body Map<String, Object> params, Continuation<? super ApiResult<ArrayList<RefundListBean>>> continuation);

    /**
     * 取消订单
     */
    @Headers("Content-Type:application/json")
    @POST("api/order/cancelOrder")
    Object cancelOrder(@Body Map<String, Object> params, Continuation<? super ApiResult<Object>> continuation);

    /**
     * 订单详情
     */
    @Headers("Content-Type:application/json")
    @POST("api/order/getOrderById")
    Object getOrderById(@Body Map<String, Object> params, Continuation<? super ApiResult<OrderDetail>> continuation);

    /**
     * 默认地址
     */
    @Headers("Content-Type:application/json")
    @POST("api/order/queryUserDefaultAddress")
    Object queryUserDefaultAddress(Continuation<? super ApiResult<DefaultAddressBean>> continuation);

    /**
     * 提交订单
     */
    @Headers("Content-Type:application/json")
    @POST("api/order/commitOrder")
    Object commitOrder(@Body CommitOrderBody body,Continuation<? super ApiResult<CommitOrderBean>> continuation);

    /**
     * Unlike its neighbours this is not suspending and is not wrapped in ApiResult: the caller
     * gets a Call whose body parses straight into AddressResp, and nothing is sent until execute
     * or enqueue is called on it.
     */
    @Headers("Content-Type:application/json")
    @POST("api/address/base/queryAddressBaseInfo")
    Call<AddressResp> queryAddressBaseInfo(@Body Map<String, Object> map);


    /**
     * token
     */
    @POST("api/oss/queryStsToken")
    Object  queryToken(Continuation<? super ApiResult<QuerySksTokenBean>> continuation);

    /**
     * 订单过期时间
     */
    @Headers("Content-Type:application/json")
    @POST("api/order/getOrderTimeoutInfo")
    Object getOrderTimeoutInfo(@Body Map<String, Object> params, Continuation<? super ApiResult<OrderTimeoutInfo>> continuation);

    /**
     * 确认收货
     */
    @Headers("Content-Type:application/json")
    @POST("api/order/confirmOrder")
    Object confirmOrder(@Body Map<String, Object> params, Continuation<? super ApiResult<Object>> continuation);

    /**
     * 七天无理由退货定义(JSON定义)
     */
    @Headers("Content-Type:application/json")
    @POST("/api/common/storage/getJsonObj")
    Object getSevenDays(@Body Map<String, Object> params, Continuation<? super ApiResult<SevenDayBean>> continuation);

    /**
     * 疫情说明(JSON定义)
     */
    @Headers("Content-Type:application/json")
    @POST("/api/common/storage/getJsonObj")
    Object getYiqingNote(@Body Map<String, Object> params, Continuation<? super ApiResult<YiqingNoteBean>> continuation);


    /**
     * 子订单详情
     */
    @POST("api/order/querySubOrderBySubOrderId")
    Object querySubOrderBySubOrderId(@Body Map<String, Object> params, Continuation<? super ApiResult<SubOrderBean>> continuation);

    /**
     * 获取退货原因
     */
    @Headers("Content-Type:application/json")
    @POST("api//refundOrder/queryRefundOrderReasons")
    Object getRefundOrderReason(@Body Map<String, Object> params, Continuation<? super ApiResult<ArrayList<RefundReason>>> continuation);

    /**
     * 退货退款申请单提交
     */
    @POST("api/refundOrder/commitRefund")
    Object commitRefund(@Body ApplyRefundRequest params, Continuation<? super ApiResult<Object>> continuation);

    /**
     * 退货退款单详情
     */
    @Headers("Content-Type:application/json")
    @POST("api/refundOrder/queryDetails")
    Object getRefundOrderDetail(@Body Map<String, Object> params, Continuation<? super ApiResult<RefundOrderDetailBean>> continuation);

    /**
     * 取消退款申请
     */
    @Headers("Content-Type:application/json")
    @POST("api/refundOrder/cancelRefund")
    Object cancelRefund(@Body Map<String, Object> params, Continuation<? super ApiResult<Object>> continuation);


    /**
     * 用户提交物流信息
     */
    @Headers("Content-Type:application/json")
    @POST("api/refundOrder/addRefundLogistics")
    Object addRefundLogistics(@Body Map<String, Object> params, Continuation<? super ApiResult<Object>> continuation);

    /**
     * 获取物流公司列表
     */
    @Headers("Content-Type:application/json")
    @POST("api/logistics/queryLogisticsCompany")
    Object queryLogisticsCompany(Continuation<? super ApiResult<ArrayList<LogisticCompanyBean>>> continuation);

    /**
     * 用户修改物流信息
     */
    @Headers("Content-Type:application/json")
    @POST("api/refundOrder/updateRefundLogistics")
    Object updateRefundLogistics(@Body Map<String, Object> params, Continuation<? super ApiResult<Object>> continuation);


    /**
     * 订单物流包裹查看
     */
    @POST("api/order/queryOrderLogisticsPackage")
    Object queryOrderLogisticsPackage(@Body Map<String, String> params, Continuation<? super ApiResult<LogisticsOrderInfoEntity>> continuation);


    /**
     * 用户修改申请单(退货退款)
     */
    @POST("api/refundOrder/updateRefund")
    Object updateRefund(@Body UpdateRefundRequest body, Continuation<? super ApiResult<Object>> continuation);

    /**
     * 查询协商历史
     */
    @POST("api/refundOrder/queryNegotiateHistory")
    Object queryNegotiateHistory(@Body Map<String, Object> params, Continuation<? super ApiResult<ArrayList<NegotiateHisBean>>> continuation);

    /**
     * The leading slash makes Retrofit resolve this path against the root of the base URL's host,
     * so any path segment in the base URL is dropped, while slash-less paths such as
     * api/order/getBuyerOrders are appended to it; the same applies to every path in this
     * interface that starts with a slash. The add call returns the created OrderUser.
     */
    @Headers("Content-Type:application/json")
    @POST("/api/orderUser/add")
    Object addOrderUser(@Body Map<String, Object> params, Continuation<? super ApiResult<OrderUser>> continuation);

    /**
     * Returns every matching order user as a list; an empty result arrives as an empty or null
     * data field, depending on how the server and ApiResult encode it.
     */
    @Headers("Content-Type:application/json")
    @POST("/api/orderUser/query")
    Object queryOrderUser(@Body Map<String, Object> params, Continuation<? super ApiResult<ArrayList<OrderUser>>> continuation);

    /**
     * Result data is typed as Object, so callers can only rely on ApiResult's own success fields
     * here, not on any payload.
     */
    @Headers("Content-Type:application/json")
    @POST("/api/orderUser/remove")
    Object deleteOrderUser(@Body Map<String, Object> params, Continuation<? super ApiResult<Object>> continuation);

    /**
     * Uses the same root-relative path style as the other orderUser calls and returns a single
     * OrderUserDetailBean rather than a list.
     */
    @Headers("Content-Type:application/json")
    @POST("/api/orderUser/queryOrderUserDetail")
    Object queryOrderUserDetail(@Body Map<String, Object> params, Continuation<? super ApiResult<OrderUserDetailBean>> continuation);

    /**
     * Like removal, editing returns an untyped payload, so success must be judged from the
     * ApiResult wrapper.
     */
    @Headers("Content-Type:application/json")
    @POST("/api/orderUser/edit")
    Object editOrderUser(@Body Map<String, Object> params, Continuation<? super ApiResult<Object>> continuation);

    /**
     * Takes the same CommitOrderBody type as commitOrder, so a body built for submission can also
     * be sent here to get a CheckUserOrderBean answer.
     */
    @Headers("Content-Type:application/json")
    @POST("/api/order/checkNewUserOrder")
    Object checkNewUserOrder(@Body CommitOrderBody body, Continuation<? super ApiResult<CheckUserOrderBean>> continuation);

    /**
     * Posts a caller-built map and parses the reply into PayGiftBean; there is no explicit
     * Content-Type header on this request.
     */
    @POST("api/payGift/isPopup")
    Object payGift(@Body Map<String,Object> params,Continuation<? super ApiResult<PayGiftBean>> continuation);

    @POST("api/prizeRecord/queryIsLottery")
    Object queryIsLottery(@Body Map<String,Object> params,Continuation<? super ApiResult<LotteryBean>> continuation);

    /**
     * Returns a List rather than the ArrayList used by the other list endpoints, so callers should
     * not cast the data to ArrayList.
     */
    @Headers("Content-Type:application/json")
    @POST("/api/order/ordersBroadcast")
    Object getOrdersBroadcast(@Body Map<String,Object> params,Continuation<? super ApiResult<List<OrdersBroadCastBean>>> continuation);
}
