/*
 * Fetches the home flow configuration from repo and returns it as an ApiResult, with thrown errors
 * wrapped by ApiException instead of propagating. A response carrying code 987654322 additionally
 * resets the stored login fields to empty strings, redirects to PhoneLoginActivity and cancels the
 * caller's scope.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import app.util.CommonUtils
import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.HomeFlowBean
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun HomeFatherViewModel.homeFlowConfigCall(scope: CoroutineScope): ApiResult<HomeFlowBean> {
    val result = try {
        repo.homeFlowConfig()
    } catch (t: Throwable) {
        // The early return means a thrown error never reaches the logout branch below.
        return ApiException.from(t).toApiResult()
    }
    // Session expired: clear the stored login and send the user back to the login screen
    if (result.code == 987654322) {
        // Every credential field is overwritten with an empty string.
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        ActivityStackManager.getInstance().topActivity?.let {
            CommonUtils.finishAndStartActivity(it, it, PhoneLoginActivity::class.java)
        }
        // The result is still returned after cancelling because nothing suspends in between.
        scope.cancel()
    }
    return result
}
