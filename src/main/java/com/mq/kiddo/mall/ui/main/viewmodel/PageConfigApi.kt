/*
 * Loads a HomeConfig from repo.pageConfig for a key that may be null, passing the null straight to
 * the repository. Failures and the logout code are handled the same way as in the other DynamicVM
 * api wrappers in this package.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import android.app.Activity
import app.util.CommonUtils
import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.HomeConfig
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope

suspend fun DynamicVM.pageConfigApi(
    key: String?,
): ApiResult<HomeConfig> = coroutineScope {
    val resp = try {
        repo.pageConfig(key)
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
        // After this, coroutineScope ends with cancellation, so a caller awaiting the HomeConfig
        // gets an exception rather than resp.
        cancel()
    }
    resp
}
