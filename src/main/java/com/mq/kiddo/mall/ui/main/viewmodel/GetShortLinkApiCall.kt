/*
 * Turns a page URL and title into a short link through the goods repository and returns the
 * ApiResult<String>, turning thrown errors into a failed result. On the session-expired code it
 * clears stored login data, opens phone login and cancels the caller's scope.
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

suspend fun MineViewModel.getShortLinkApiCall(
    scope: CoroutineScope,
    pageUrl: String,
    pageTitle: String,
): ApiResult<String> {
    val result = try {
        goodsRepo.generateShortLink(pageUrl, pageTitle)
    } catch (e: Throwable) {
        return ApiException.from(e).toApiResult<String>()
    }
    // the session is no longer valid: clear the saved login data and go to the login page
    if (result.code == 987654322) {
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        ActivityStackManager.getInstance().topActivity?.let {
            CommonUtils.finishAndStartActivity(it, it, PhoneLoginActivity::class.java)
        } //*登录
        // The cancelled scope is the caller's, and the expired-session result is still returned
        // from here.
        scope.cancel()
    }
    return result
}
