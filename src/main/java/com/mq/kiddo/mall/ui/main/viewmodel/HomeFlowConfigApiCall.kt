/*
 * Loads the home flow configuration from the view model's repo and returns the ApiResult, with
 * thrown errors mapped to an ApiResult by ApiException. A repository result with code 987654322
 * also clears the stored credentials and header info, opens PhoneLoginActivity from the top
 * activity and cancels scope.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.api.ApiException
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.HomeFlowBean
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun requestHomeFlowConfig(
    scope: CoroutineScope,
    viewModel: HomeSortViewModel,
): ApiResult<HomeFlowBean> {
    val result: ApiResult<HomeFlowBean> = try {
        viewModel.repo.homeFlowConfig()
    } catch (error: Throwable) {
        val apiException = ApiException.from(error)
        return apiException.toApiResult<HomeFlowBean>()
    }
    // Login no longer valid: clear stored login data, open the login screen and stop the scope
    if (result.code == 987654322) {
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        val topActivity = ActivityStackManager.getInstance().topActivity
        topActivity?.let { activity ->
            CommonUtils.finishAndStartActivity(activity, activity, PhoneLoginActivity::class.java)
        }
        // cancel() does not throw, so result is still returned. If the calling coroutine runs in
        // scope, its next suspension point throws CancellationException.
        scope.cancel()
    }
    return result
}
