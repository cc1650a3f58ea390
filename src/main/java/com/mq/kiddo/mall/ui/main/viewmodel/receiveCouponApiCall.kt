package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.api.ApiException
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun DynamicVM.receiveCouponApiCall(scope: CoroutineScope, id: String): ApiResult<String> {
    // Exceptions from receiveCoupon are caught and converted, so this function returns an
    // ApiResult rather than throwing.
    val ver: ApiResult<String> = try {
        repoD.receiveCoupon(id)
    } catch (e: Throwable) {
        return ApiException.from(e).toApiResult()
    }
    // This code resets the stored login state and returns to the phone login screen
    if (ver.code == 987654322) {
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        ActivityStackManager.getInstance().topActivity?.let { activity ->
            CommonUtils.finishAndStartActivity(activity, activity, PhoneLoginActivity::class.java)
        }
        // Cancellation comes after storage is cleared and the login screen is started, so those
        // steps run before the scope stops.
        scope.cancel()
    }
    return ver
}
