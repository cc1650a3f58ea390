package com.mq.kiddo.mall.ui.goods.vm

import android.app.Activity
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.goods.bean.GoodsUseCouponEntity
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import app.core.base.api.ApiException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun CoroutineScope.queryPriceUseCouponCall(
    vm: GoodsDetailVM, itemId: String,
    skuId: String,
    price: Double,
): ApiResult<GoodsUseCouponEntity> {
    // Any throwable from the repository becomes an error result, so callers always receive an
    // ApiResult instead of an exception.
    val result = try {
        vm.repo.queryPriceUseCoupon(itemId, skuId,price)
    } catch (e: Throwable) {
        return ApiException.handle(e).toResult()
    }
    // This code forces a logout: clear the saved login data, open the login screen and cancel the scope
    if (result.code == 987654322) {
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        // With no activity on the stack, only the saved login data is cleared.
        val curActivity: Activity? = ActivityStackManager.getInstance().topActivity
        if (curActivity != null) {
            CommonUtils.finishAndStartActivity(
                curActivity,
                curActivity,
                PhoneLoginActivity::class.java
            )
        }
        // cancel() does not throw here, so the result is still returned.
        cancel()
    }
    return result
}
