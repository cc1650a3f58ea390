/*
 * Fetches the home configuration for key through the view model's repo and returns it as an
 * ApiResult. Thrown errors become an ApiResult through ApiException. A repository result with code
 * 987654322 also clears the stored credentials and header info, replaces the top activity with
 * PhoneLoginActivity and cancels scope.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.api.ApiException
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.HomeConfig
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun requestHomeConfig(
    scope: CoroutineScope,
    viewModel: HomeSortViewModel,
    key: String,
): ApiResult<HomeConfig> {
    val result: ApiResult<HomeConfig> = try {
        viewModel.repo.homeConfig(key)
    } catch (error: Throwable) {
        val apiException = ApiException.from(error)
        return apiException.toApiResult<HomeConfig>()
    }
    // Login no longer valid: clear stored login data, open the login screen and stop the scope
    if (result.code == 987654322) {
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        val topActivity = ActivityStackManager.getInstance().topActivity
        // With no top activity, the stored data is still cleared and scope still cancelled, but no
        // screen is opened.
        topActivity?.let { activity ->
            CommonUtils.finishAndStartActivity(activity, activity, PhoneLoginActivity::class.java)
        }
        scope.cancel()
    }
    return result
}
