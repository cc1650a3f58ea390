/*
 * Wraps repoGood.generateShareCode for DynamicVM. The call runs inside coroutineScope, and any
 * thrown error becomes an error ApiResult through ApiException.from. A response carrying the
 * special code triggers the logout path before the scope is cancelled.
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

suspend fun DynamicVM.generateShareCodeApi(
    id: String,
    shareType: String,
): ApiResult<String> = coroutineScope {
    val resp = try {
        repoGood.generateShareCode(id, shareType)
    } catch (e: Throwable) {
        return@coroutineScope ApiException.from(e).toApiResult()
    }
    // Session expired: clear the stored login and send the user to the login screen
    if (resp.code == 987654322) {
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        val doingActivity: Activity? = ActivityStackManager.getInstance().topActivity
        doingActivity?.let {
            CommonUtils.finishAndStartActivity(it, doingActivity, PhoneLoginActivity::class.java)
        }
        // Cancelling the scope makes the caller receive a CancellationException instead of resp,
        // even though the block still goes on to reach resp.
        cancel()
    }
    resp
}
