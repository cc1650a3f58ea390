/*
 * Fetches one upgrade package by id through repoGood and returns it as an ApiResult. A thrown
 * failure becomes an error result through ApiException instead of propagating. A result whose code
 * is 987654322 also clears the stored login data, moves the top activity to PhoneLoginActivity and
 * cancels the caller's scope, and is then returned unchanged.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.component.bean.UpgradePackageBean
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.api.ApiException
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun DynamicVM.queryUpgradePackageByIdApiCall(scope: CoroutineScope, id: String): ApiResult<UpgradePackageBean> {
    val ver: ApiResult<UpgradePackageBean> = try {
        repoGood.queryUpgradePackageById(id)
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
        // Cancelling does not stop this function, so the result is still returned; the caller's
        // coroutine fails with CancellationException at its next suspension point.
        scope.cancel()
    }
    return ver
}
