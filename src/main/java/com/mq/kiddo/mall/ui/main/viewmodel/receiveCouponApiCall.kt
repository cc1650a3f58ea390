/*
 * Claims a coupon by id through repoD and returns the response as an ApiResult of String.
 * DynamicVM and HomeSortViewModel have matching versions. A thrown failure is converted through
 * ApiException. Code 987654322 clears the stored login state, opens PhoneLoginActivity from the
 * top activity and cancels the passed scope.
 */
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
    val ver: ApiResult<String> = try {
        // Any Throwable from the claim, including a cancellation, is caught and returned as an
        // error result rather than rethrown.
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
        scope.cancel()
    }
    return ver
}

/**
 * Same flow as the DynamicVM variant above, written with runCatching.
 */
suspend fun HomeSortViewModel.receiveCouponApiCall(
    scope: CoroutineScope, id: String
): ApiResult<String>{
    val result = kotlin.runCatching {
        repoD.receiveCoupon(id)
    }.getOrElse {
        return ApiException.from(it).toApiResult()
    }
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
        // The caller receives the result even after its scope is cancelled, but its next
        // suspension point will throw CancellationException.
        scope.cancel()
    }
    return result
}
