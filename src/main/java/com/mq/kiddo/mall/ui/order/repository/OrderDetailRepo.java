/*
 * Forwards order-detail requests to the order API from RetrofitHelper, passing the caller's
 * continuation through on each call. cancelOrder, confirmOrder and getOrderById send the caller's
 * map unchanged, so the caller chooses its keys. payGift and queryLottery build a one-entry map
 * keyed orderId themselves.
 */
package com.mq.kiddo.mall.ui.order.repository;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.mall.network.RetrofitHelper;
import com.mq.kiddo.mall.ui.order.bean.LotteryBean;
import com.mq.kiddo.mall.ui.order.bean.PayGiftBean;

import app.util.CommonUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

import kotlin.coroutines.Continuation;

public final class OrderDetailRepo {
   public final Object cancelOrder(HashMap<String, Object> map, Continuation<? super ApiResult<Object>> completion) {
      return RetrofitHelper.INSTANCE.getOrderApi().cancelOrder(map, completion);
   }

   public final Object confirmOrder(HashMap<String, Object> map, Continuation<? super ApiResult<Object>> completion) {
      return RetrofitHelper.INSTANCE.getOrderApi().confirmOrder(map, completion);
   }

   /**
    * Calls the same endpoint as WaitPayRepo.getOrderById and passes its argument the same way.
    * confirmOrder likewise matches WaitPayRepo.confirmOrder.
    */
   public final Object getOrderById(HashMap<String, Object> map, Continuation<? super ApiResult<OrderDetail>> completion) {
      return RetrofitHelper.INSTANCE.getOrderApi().getOrderById(map, completion);
   }

   public final Object payGift(String orderId, Continuation<? super ApiResult<PayGiftBean>> completion) {
      LinkedHashMap param = CommonUtils.newLinkedEntryMap("orderId", orderId);
      return RetrofitHelper.INSTANCE.getOrderApi().payGift(param, completion);
   }

   /**
    * Goes to the queryIsLottery endpoint, whose name differs from this method's.
    */
   public final Object queryLottery(String orderId, Continuation<? super ApiResult<LotteryBean>> completion) {
      LinkedHashMap param = CommonUtils.newLinkedEntryMap("orderId", orderId);
      return RetrofitHelper.INSTANCE.getOrderApi().queryIsLottery(param, completion);
   }
}
