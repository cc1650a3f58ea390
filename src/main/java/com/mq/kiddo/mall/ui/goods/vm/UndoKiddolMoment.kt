package com.mq.kiddo.mall.ui.goods.vm

import com.mq.kiddo.mall.ui.moment.entity.BalalaEntity
import com.mq.kiddo.mall.utils.ToastUtil

import kotlinx.coroutines.withContext

import q.a.o0

internal suspend inline fun GoodsDetailVM.undoKiddolMoment(
    mediumId: String,
    type: Int,
    crossinline success: (BalalaEntity) -> Unit
) {
    // The block's own scope is passed down, so session expiry cancels that scope.
    val apiResult = withContext(o0.b_3) {
        undoKiddolMomentApiCall(this, mediumId, type)
    }
    // A 200 with null data is treated as failure and shows the message.
    if (apiResult.code == 200 && apiResult.data != null) {
        success(apiResult.data!!)
    } else {
        ToastUtil.showShortToast(apiResult.message)
    }
}
