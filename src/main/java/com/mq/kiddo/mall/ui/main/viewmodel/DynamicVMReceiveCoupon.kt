/*
 * Claims a coupon by id on the IO dispatcher, then calls success for a 200 with non-empty data;
 * otherwise it shows the server message.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import android.text.TextUtils

import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.utils.ToastUtil

import kotlinx.coroutines.withContext

import kotlinx.coroutines.Dispatchers

/**
 * 领取优惠券
 */
suspend fun DynamicVM.receiveCoupon(id: String, success: () -> Unit,receiveAll: () -> Unit) {
    val apiResult: ApiResult<String> = withContext(Dispatchers.IO) { receiveCouponApiCall(this, id) }
    if (apiResult.code == 200) {
        // A 200 with empty data still counts as a failure and only shows the message.
        if (!TextUtils.isEmpty(apiResult.data)) {
            success()
        } else {
            ToastUtil.showShortToast(apiResult.message)
        }
    } else {
        // 20000104: the coupon has already been fully claimed
        if (apiResult.code == 20000104){
            // The message is still shown after receiveAll.
            receiveAll()
        }
        ToastUtil.showShortToast(apiResult.message)
    }
}
