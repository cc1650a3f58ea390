/*
 * Forwards a skuId and itemId to repoD.goodRemind and returns its ApiResult. Any exception from
 * that call is converted through ApiException.from, so the logout check below only sees responses
 * that actually arrived.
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

suspend fun DynamicVM.goodRemindApi(
    skuId: String,
    itemId: String
): ApiResult<String> = coroutineScope {
    // Catching Throwable keeps repository failures from escaping this function. They return early
    // and skip the code check entirely.
    val resp = try {
        repoD.goodRemind(skuId, itemId)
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
        cancel()
    }
    resp
}
