package com.mq.kiddo.mall.ui.goods.vm

import app.core.activity.ActivityStackManager
import app.exception.ApiException
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.goods.bean.CartsRequestBody
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * When the session is rejected this cancels the scope passed in, so the caller decides which work
 * stops.
 */
suspend fun GoodsDetailVM.addMultipleCartCall(
    coroutineScope: CoroutineScope,
    body: CartsRequestBody
): ApiResult<Boolean> {
    val result = try {
        repo.addMultipleGoodsToCart(body)
    } catch (e: Throwable) {
        // Catching Throwable also turns a cancellation into an error result instead of rethrowing
        // it.
        return ApiException.fromThrowable(e).cast<Boolean, Boolean>()
    }
    // Session no longer valid: reset login data, open the login screen and stop the scope
    if (result.code == 987654322) {
        CommonUtils.clearLoginInfo(Setting, "", "", "", "")
        CommonUtils.clearLoginState(Setting, "", false)
        val activity = ActivityStackManager.getInstance().currentActivity()
        if (activity != null) {
            CommonUtils.startActivity(activity, activity, PhoneLoginActivity::class.java)
        }
        coroutineScope.cancel()
    }
    return result
}
