/*
 * Asks the user repository to clear the coupon flag and returns its ApiResult, turning exceptions
 * into a failed result instead of propagating them. A session-expired code also wipes stored login
 * data, redirects to phone login and cancels the given scope.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import app.util.CommonUtils
import com.mq.kiddo.api.ApiException
import app.core.activity.ActivityStackManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun MineViewModel.clearCouponFlagApiCall(
    scope: CoroutineScope,
): ApiResult<Any> {
    val result = try {
        userRepo.clearCouponFlag()
    } catch (e: Throwable) {
        return ApiException.from(e).toApiResult<Any>()
    }
    // the session is no longer valid: clear the saved login data and go to the login page
    if (result.code == 987654322) {
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        ActivityStackManager.getInstance().topActivity?.let {
            CommonUtils.finishAndStartActivity(it, it, PhoneLoginActivity::class.java)
        } //*登录
        // Cancelling only marks the scope as cancelled, so this function still returns the result
        // to its caller.
        scope.cancel()
    }
    return result
}
