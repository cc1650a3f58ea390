/*
 * Calls the user repository to close the user's info and returns its ApiResult, converting any
 * thrown error into a failed result. If the response reports an expired session, stored login data
 * is reset, the phone login screen replaces the top activity and the passed scope is cancelled.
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

suspend fun MineViewModel.closeUserInfoApiCall(
    scope: CoroutineScope,
): ApiResult<Any> {
    val result = try {
        userRepo.closeUserInfo()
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
        scope.cancel()
    }
    return result
}
