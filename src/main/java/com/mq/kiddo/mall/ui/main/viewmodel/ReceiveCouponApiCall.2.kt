package com.mq.kiddo.mall.ui.main.viewmodel

import app.util.CommonUtils
import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * Errors thrown by the repo are turned into an ApiResult by the early return.
 */
suspend fun HomeSortViewModel.receiveCouponApiCall(
    scope: CoroutineScope, id: String
): ApiResult<String>{
    val result = kotlin.runCatching {
        repoD.receiveCoupon(id)
    }.getOrElse {
        return ApiException.from(it).toApiResult()
    }
    // On this code the session data is reset, then the login screen replaces the top activity.
    if (result.code == 987654322) {
        //修改用户登录状态
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)

        var activity = ActivityStackManager.getInstance().getTopActivity()
        if (activity != null) {
            CommonUtils.finishAndStartActivity(
                activity, activity, PhoneLoginActivity::class.java
            )
        }
        // Cancels the caller's scope; the result is still returned.
        scope.cancel()
    }
    return result
}
