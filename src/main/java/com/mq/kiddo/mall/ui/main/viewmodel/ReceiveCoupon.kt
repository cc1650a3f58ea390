/*
 * Requests the coupon on the IO dispatcher, then on the caller's context calls success for code
 * 200 with non-empty data and otherwise toasts the reply's message.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import android.text.TextUtils
import com.mq.kiddo.mall.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun HomeSortViewModel.receiveCoupon(
    id: String,
    success: () -> Unit,
    receiveAll: () -> Unit
) {
    val result = withContext(Dispatchers.IO) {
        receiveCouponApiCall(this, id)
    }
    if (result.code == 200) {
        if (!TextUtils.isEmpty(result.data)) {
            success()
        }else{
            ToastUtil.showShortToast(result.message)
        }
    } else {
        // Code 20000104 runs receiveAll first, and the message is still toasted.
        if (result.code == 20000104) {
            receiveAll()
        }
        ToastUtil.showShortToast(result.message)
    }
}
