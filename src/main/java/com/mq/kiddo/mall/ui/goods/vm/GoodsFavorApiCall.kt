package com.mq.kiddo.mall.ui.goods.vm

import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import app.base.core.exception.ApiException
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * Returns the repository result, or an error result built from any Throwable. A thrown error never
 * reaches the logout check below.
 */
suspend fun GoodsDetailVM.goodsFavorApiCall(
    scope: CoroutineScope,
    itemId: String,
): ApiResult<String> {
    return try {
        repo.goodsFavor(itemId)
    } catch (e: Throwable) {
        return ApiException.from(e).toResult()
    }.also {
        // Login no longer valid: clear the stored session and open the login screen
        if (it.code == 987654322) {
            CommonUtils.fillUserCredentials(Setting, "", "", "", "")
            CommonUtils.fillHeadInfo(Setting, "", false)
            val activity = ActivityStackManager.getInstance().topActivity
            if (activity != null)
                CommonUtils.finishAndStartActivity(
                    activity,
                    activity,
                    PhoneLoginActivity::class.java
                )
            // Cancelling does not throw here, so the caller still gets this result.
            scope.cancel()
        }
    }
}
