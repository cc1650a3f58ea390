/*
 * Requests the member's UserEntity from userRepo, turning a thrown error into a failed ApiResult.
 * A result with code 987654322 empties the saved credentials and head info, sends the top activity
 * to PhoneLoginActivity and cancels the caller's scope before the result is returned.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import app.util.CommonUtils
import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.entity.UserEntity
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun HomeFatherViewModel.memberInfoCall(scope: CoroutineScope): ApiResult<UserEntity> {
    val result = try {
        userRepo.memberInfo()
    } catch (t: Throwable) {
        // Thrown errors leave through this return and so skip the logout check.
        return ApiException.from(t).toApiResult()
    }
    // Session expired: clear the stored login and send the user back to the login screen
    if (result.code == 987654322) {
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        ActivityStackManager.getInstance().topActivity?.let {
            CommonUtils.finishAndStartActivity(it, it, PhoneLoginActivity::class.java)
        }
        // Any sibling work in the caller's scope is cancelled along with it.
        scope.cancel()
    }
    return result
}
