/*
 * Asks userRepo whether a popup should be shown and hands back its ApiResult; a thrown error
 * becomes a failed ApiResult built by ApiException. Only a returned result with code 987654322
 * triggers the logout-and-redirect branch.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import app.util.CommonUtils
import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun HomeFatherViewModel.checkPopupWindowCall(scope: CoroutineScope): ApiResult<Boolean> {
    val result = try {
        userRepo.checkPopupWindow()
    } catch (t: Throwable) {
        // Returning from inside the catch skips the code check, so a network or parsing failure
        // never logs the user out.
        return ApiException.from(t).toApiResult()
    }
    // Session expired: clear the stored login and send the user back to the login screen
    if (result.code == 987654322) {
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        // If there is no top activity, the stored credentials are still wiped but no screen change
        // happens.
        ActivityStackManager.getInstance().topActivity?.let {
            CommonUtils.finishAndStartActivity(it, it, PhoneLoginActivity::class.java)
        }
        // No suspension point follows, so this call still returns its result even though the
        // caller's scope is now cancelled.
        scope.cancel()
    }
    return result
}
