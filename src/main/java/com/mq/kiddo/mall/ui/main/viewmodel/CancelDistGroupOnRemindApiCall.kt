/*
 * Cancels a group-on reminder through repoD.cancelDistGroupOnRemind and returns its ApiResult.
 * Thrown errors are not rethrown; they come back as an ApiResult through ApiException. A result
 * with the logout code also resets the stored credentials and head info, opens PhoneLoginActivity
 * over the top activity and cancels the scope the caller passed.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

internal suspend fun cancelDistGroupOnRemindApiCall(
    scope: CoroutineScope,
    vm: DynamicVM,
    itemId: String,
    activityId: String
): ApiResult<Any> {
    val result = try {
        vm.repoD.cancelDistGroupOnRemind(itemId, activityId)
    } catch (e: Throwable) {
        // Returning here skips the logout handling.
        return ApiException.from(e).toApiResult()
    }
    // Login is no longer valid: clear the stored login and open the login screen
    if (result.code == 987654322) {
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        ActivityStackManager.getInstance().getTopActivity()?.let {
            CommonUtils.finishAndStartActivity(it, it, PhoneLoginActivity::class.java)
        }
        scope.cancel()
    }
    return result
}
