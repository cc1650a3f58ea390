/*
 * Forwards order-list, order-detail, confirm and logistics-package requests to the order API from
 * RetrofitHelper, passing the caller's continuation through. Three methods pass the caller's map
 * untouched; only queryOrderLogisticsPackage builds its own map.
 */
package com.mq.kiddo.mall.ui.order.repository;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.mall.network.RetrofitHelper;
import com.mq.kiddo.mall.ui.order.bean.LogisticsOrderInfoEntity;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.coroutines.Continuation;

public final class WaitPayRepo {
   public final Object confirmOrder(HashMap<String, Object> map, Continuation<? super ApiResult<Object>> completion) {
      return RetrofitHelper.INSTANCE.getOrderApi().confirmOrder(map, completion);
   }

   public final Object getOrderById(HashMap<String, Object> map, Continuation<? super ApiResult<OrderDetail>> completion) {
      return RetrofitHelper.INSTANCE.getOrderApi().getOrderById(map, completion);
   }

   /**
    * Goes to getBuyerOrders; any filter or paging keys come only from the caller's map.
    */
   public final Object getOrderList(HashMap<String, Object> map, Continuation<? super ApiResult<ArrayList<OrderListBean>>> completion) {
      return RetrofitHelper.INSTANCE.getOrderApi().getBuyerOrders(map, completion);
   }

   public final Object queryOrderLogisticsPackage(String orderId, Continuation<? super ApiResult<LogisticsOrderInfoEntity>> completion) {
      // The map comes from newHashMapPair and is typed as a plain HashMap, unlike the
      // LinkedHashMap helper used in LogisticsRepo and OrderDetailRepo. With a single orderId
      // entry, the difference in entry ordering has no effect.
      HashMap map = CommonUtils.newHashMapPair("orderId", orderId);
      return RetrofitHelper.INSTANCE.getOrderApi().queryOrderLogisticsPackage(map, completion);
   }
}
