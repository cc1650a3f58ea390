/*
 * Cancels a group-on reminder through repoD.cancelGroupOnRemind, in two forms. The top-level
 * function takes the scope and view model from its caller and runs on the caller's dispatcher. The
 * HomeSortViewModel extension uses its own repoD, moves onto Dispatchers.IO itself and cancels its
 * withContext scope on logout. Both turn any Throwable into an ApiResult and, on the logout code,
 * clear the stored credentials and head info and open PhoneLoginActivity.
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun cancelGroupOnRemindApiCall(
    scope: CoroutineScope,
    vm: DynamicVM,
    itemId: String,
    activityId: String
): ApiResult<Any> {
    val result = try {
        vm.repoD.cancelGroupOnRemind(itemId, activityId)
    } catch (e: Throwable) {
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

internal suspend fun HomeSortViewModel.cancelGroupOnRemindApiCall(
    itemId: String,
    activityId: String
): ApiResult<Any> =
    withContext(Dispatchers.IO) {
        val result = try {
            repoD.cancelGroupOnRemind(itemId, activityId)
        } catch (e: Throwable) {
            // withContext's lambda is not inline, so a labeled return is needed; the error
            // ApiResult becomes the block's value and the function's result.
            return@withContext ApiException.from(e).toApiResult()
        }
        // Code 987654322: reset the stored user data, open the login screen and cancel this scope
        if (result.code == 987654322) {
            CommonUtils.fillUserCredentials(Setting, "", "", "", "")
            CommonUtils.fillHeadInfo(Setting, "", false)
            val topActivity = ActivityStackManager.getInstance().getTopActivity()
            topActivity?.run {
                CommonUtils.finishAndStartActivity(this, this, PhoneLoginActivity::class.java)
            }
            // This resolves to the withContext block's CoroutineScope, the innermost receiver, not
            // to viewModelScope.
            cancel()
        }
        result
    }
