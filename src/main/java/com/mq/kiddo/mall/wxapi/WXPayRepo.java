/*
 * Repository for payment and order calls. Each method either builds a HashMap request body from
 * its arguments or passes the caller's map through. It then hands the map to the PayApi or
 * OrderApi obtained from RetrofitHelper.INSTANCE and returns that call's Object result unchanged.
 * The Continuation is forwarded, so callers use these methods as Kotlin suspend functions.
 */
package com.mq.kiddo.mall.wxapi;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.mall.network.RetrofitHelper;
import com.mq.kiddo.mall.ui.order.bean.MyBalanceBean;
import com.mq.kiddo.mall.ui.order.repository.OrderTimeoutInfo;

import java.util.HashMap;
import java.util.Map;

import kotlin.coroutines.Continuation;

public final class WXPayRepo {
    
    public final Object getPaySign(String orderId, int payChannelType, int appIdType,
                                   Continuation<? super ApiResult<PaySignData>> $completion) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("payChannelType", payChannelType);
        map.put("appIdType", appIdType);
        return RetrofitHelper.INSTANCE.getPayApi().getPaySign(map, $completion);
    }
    
    /**
     * password must not be null, because its length is read before any request is made.
     */
    public final Object accountPay(String orderId, String password,
                                   Continuation<? super ApiResult<Object>> $completion) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        // an empty password is sent as "0"
        map.put("password", password.length() > 0 ? password : "0");
        // accountPayType is always sent as the string "1", not as a number.
        map.put("accountPayType", "1");
        return RetrofitHelper.INSTANCE.getPayApi().getAccountPay(map, $completion);
    }
    
    public final Object cancelOrder(HashMap<String, Object> data,
                                    Continuation<? super ApiResult<Object>> $completion) {
        // The caller's map goes to the order API as it is; no keys are added.
        return RetrofitHelper.INSTANCE.getOrderApi().cancelOrder(data, $completion);
    }
    
    public final Object getOrderTimeout(HashMap<String, Object> data,
                                        Continuation<? super ApiResult<OrderTimeoutInfo>> $completion) {
        return RetrofitHelper.INSTANCE.getOrderApi().getOrderTimeoutInfo(data, $completion);
    }
    
    public final Object queryMyBalance(Continuation<? super ApiResult<MyBalanceBean>> $completion) {
        return RetrofitHelper.INSTANCE.getPayApi().queryMyBalance($completion);
    }
    
    public WXPayRepo() {
        super();
    }
}
