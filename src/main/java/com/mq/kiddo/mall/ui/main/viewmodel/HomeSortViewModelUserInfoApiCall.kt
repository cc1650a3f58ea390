/*
 * Fetches user info for HomeSortViewModel and turns any thrown error into an ApiResult through
 * ApiException. On one specific result code, it wipes the stored credentials and header info,
 * reopens login from the top activity and cancels the caller's scope.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.api.ApiException
import app.core.activity.ActivityStackManager
import app.util.CommonUtils

import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.entity.UserEntity
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun HomeSortViewModel.userInfoApiCall(scope: CoroutineScope): ApiResult<UserEntity> {
    val result = try {
        userRepo.userInfo()
    } catch (throwable: Throwable) {
        // Returns early, so the code check below only runs when a response arrived.
        return ApiException.from(throwable).toApiResult()
    }
    // Session no longer valid: clear stored user data and send the user to login
    if (result.code == 987654322) {
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)

        ActivityStackManager.getInstance().getTopActivity()?.let {
            CommonUtils.finishAndStartActivity(
                it,
                it,
                PhoneLoginActivity::class.java
            )
        }
        // Cancelling does not end this function, so the result is still returned.
        scope.cancel()
    }
    return result
}
