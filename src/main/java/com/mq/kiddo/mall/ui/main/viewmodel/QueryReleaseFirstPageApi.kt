/*
 * Fetches a ReleasePageBean for an id from repoH and hands back the ApiResult as received. A throw
 * becomes an error result, while the logout code clears stored login data, redirects the top
 * activity and cancels the scope.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import android.app.Activity
import app.util.CommonUtils
import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.ReleasePageBean
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope

suspend fun DynamicVM.queryReleaseFirstPageApi(
    id: String,
): ApiResult<ReleasePageBean> = coroutineScope {
    // The try is an expression whose value is the response. The catch branch instead leaves the
    // whole coroutineScope early with the converted error.
    val resp = try {
        repoH.queryReleaseFirstPage(id)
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
