/*
 * Binds a WeChat authorization code through the login repository and returns its ApiResult,
 * turning any thrown error into a failed result. On the session-expired code it resets stored
 * login data, opens phone login from the top activity and cancels the caller's scope.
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

suspend fun MineViewModel.bindWechatApiCall(
    scope: CoroutineScope,
    code: String,
): ApiResult<Any> {
    val result = try {
        loginRepo.bindWechat(code)
    } catch (e: Throwable) {
        // Returning here means a failed call never reaches the session check below.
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
