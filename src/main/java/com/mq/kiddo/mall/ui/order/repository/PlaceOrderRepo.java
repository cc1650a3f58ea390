/*
 * Groups the calls used while placing an order; each one forwards its argument and continuation to
 * a single Retrofit API from RetrofitHelper and returns that call's result object. Pricing,
 * coupons, assist gold and popup checks go to the goods API. The new-user check, commit,
 * order-user lookup and default address go to the order API. The body type matters: calculateOrder
 * takes a GoodsCommitBody, while checkNewUserOrder and commitOrder take the CommitOrderBody
 * defined in this package.
 */
package com.mq.kiddo.mall.ui.order.repository;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.mall.network.RetrofitHelper;
import com.mq.kiddo.mall.ui.goods.bean.CheckPopBean;
import com.mq.kiddo.mall.ui.goods.bean.GetAssistListBody;
import com.mq.kiddo.mall.ui.goods.bean.GetCouponsListBody;
import com.mq.kiddo.mall.ui.goods.bean.GoodsCommitBody;
import com.mq.kiddo.mall.ui.goods.bean.OrderConformBean;
import com.mq.kiddo.mall.ui.goods.bean.OrderCouponsListBean;
import com.mq.kiddo.mall.ui.order.bean.CheckUserOrderBean;
import com.mq.kiddo.mall.ui.order.bean.EffectAssistBean;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.coroutines.Continuation;

public final class PlaceOrderRepo {
   /**
    * Sends the body to the goods API's orderCommit endpoint and returns an OrderConformBean. The
    * call that returns a CommitOrderBean is commitOrder, not this one.
    */
   public final Object calculateOrder(GoodsCommitBody mBody, Continuation<? super ApiResult<OrderConformBean>> completion) {
      return RetrofitHelper.INSTANCE.getGOODS_API().orderCommit(mBody, completion);
   }

   /**
    * Takes the same CommitOrderBody type as commitOrder, so one filled body can be sent to this
    * check and then committed.
    */
   public final Object checkNewUserOrder(CommitOrderBody body, Continuation<? super ApiResult<CheckUserOrderBean>> completion) {
      return RetrofitHelper.INSTANCE.getOrderApi().checkNewUserOrder(body, completion);
   }

   public final Object checkPopup(HashMap<String, Object> hashMap, Continuation<? super ApiResult<CheckPopBean>> completion) {
      return RetrofitHelper.INSTANCE.getGOODS_API().checkPopup(hashMap, completion);
   }

   public final Object commitOrder(CommitOrderBody body, Continuation<? super ApiResult<CommitOrderBean>> completion) {
      return RetrofitHelper.INSTANCE.getOrderApi().commitOrder(body, completion);
   }

   public final Object getAssistList(GetAssistListBody body, Continuation<? super ApiResult<EffectAssistBean>> completion) {
      return RetrofitHelper.INSTANCE.getGOODS_API().queryEffectAssistGold(body, completion);
   }

   public final Object getCouponsList(GetCouponsListBody mBody, Continuation<? super ApiResult<OrderCouponsListBean>> completion) {
      return RetrofitHelper.INSTANCE.getGOODS_API().getCouponsList(mBody, completion);
   }

   public final Object getOrderUser(HashMap<String, Object> queryInfo, Continuation<? super ApiResult<ArrayList<OrderUser>>> completion) {
      return RetrofitHelper.INSTANCE.getOrderApi().queryOrderUser(queryInfo, completion);
   }

   /**
    * The only call here with no request argument; it passes just the continuation.
    */
   public final Object getUserDefaultAddress(Continuation<? super ApiResult<DefaultAddressBean>> completion) {
      return RetrofitHelper.INSTANCE.getOrderApi().queryUserDefaultAddress(completion);
   }
}
