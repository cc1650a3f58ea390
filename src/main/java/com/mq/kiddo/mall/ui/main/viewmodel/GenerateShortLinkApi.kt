/*
 * Asks repoGood for a short link built from a page URL and title. The server's ApiResult comes
 * back unchanged unless the call throws, which yields an error ApiResult, or the response code
 * matches the logout value.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import android.app.Activity
import app.util.CommonUtils
import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope

suspend fun DynamicVM.generateShortLinkApi(
    pageUrl: String,
    pageTitle: String,
): ApiResult<String> = coroutineScope {
    val resp = try {
        repoGood.generateShortLink(pageUrl, pageTitle)
    } catch (e: Throwable) {
        return@coroutineScope ApiException.from(e).toApiResult()
    }
    // Session expired: clear the stored login and send the user to the login screen
    if (resp.code == 987654322) {
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        val doingActivity: Activity? = ActivityStackManager.getInstance().topActivity
        // Navigation happens only when a top activity exists. With none, the credentials are still
        // cleared and the scope is still cancelled.
        doingActivity?.let {
            CommonUtils.finishAndStartActivity(it, doingActivity, PhoneLoginActivity::class.java)
        }
        cancel()
    }
    resp
}
