/*
 * Wraps two logistics queries as Kotlin suspend-style calls. Each method puts its single id
 * argument into a map through CommonUtils under a fixed key, then forwards that map with the
 * caller's continuation to the goods API from RetrofitHelper.
 */
package com.mq.kiddo.mall.ui.order.repository;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.mall.network.RetrofitHelper;
import com.mq.kiddo.mall.ui.order.bean.LogisticsBean;
import com.mq.kiddo.mall.ui.order.bean.LogisticsPackageEntity;

import app.util.CommonUtils;

import java.util.LinkedHashMap;
import java.util.List;

import kotlin.coroutines.Continuation;

public final class LogisticsRepo {
   /**
    * The returned Object follows the coroutine convention: it is either the result or a suspension
    * marker, so it is not a value to cast directly.
    */
   public final Object logisticsDetail(String trackNumber, Continuation<? super ApiResult<LogisticsBean>> completion) {
      LinkedHashMap param = CommonUtils.newLinkedEntryMap("trackNumber", trackNumber);
      return RetrofitHelper.INSTANCE.getGOODS_API().logisticsDetail(param, completion);
   }

   public final Object queryLogistics(String orderId, Continuation<? super ApiResult<List<LogisticsPackageEntity>>> completion) {
      LinkedHashMap param = CommonUtils.newLinkedEntryMap("orderId", orderId);
      return RetrofitHelper.INSTANCE.getGOODS_API().queryLogistics(param, completion);
   }
}
