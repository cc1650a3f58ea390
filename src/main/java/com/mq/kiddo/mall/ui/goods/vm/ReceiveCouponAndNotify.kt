package com.mq.kiddo.mall.ui.goods.vm

import android.text.TextUtils
import com.mq.kiddo.mall.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun GoodsDetailVM.receiveCouponAndNotify(success: () -> Unit, id: String) {
    // The network call runs on the IO dispatcher. The toasts below run back on the caller's
    // context.
    val result = withContext(Dispatchers.IO) { receiveCouponCall(this@receiveCouponAndNotify, id) }
    if (result.code == 200) {
        // A 200 reply with null or empty data shows the message instead of calling success.
        if (!TextUtils.isEmpty(result.data)) {
            success()
        } else {
            ToastUtil.showShortToast(result.message)
        }
    } else {
        result.code
        ToastUtil.showShortToast(result.message)
    }
}
