/*
 * Loads the home configuration for the given key from repo, converting any exception into a failed
 * ApiResult. When the server answers with code 987654322, it clears the saved credentials and head
 * info, swaps the top activity for PhoneLoginActivity and cancels the scope the caller passed in.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import app.util.CommonUtils
import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.HomeConfig
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun HomeFatherViewModel.homeConfigCall(key: String, scope: CoroutineScope): ApiResult<HomeConfig> {
    val result = try {
        repo.homeConfig(key)
    } catch (t: Throwable) {
        // An exception exits here, so only a real server response can reach the logout branch.
        return ApiException.from(t).toApiResult()
    }
    // Session expired: clear the stored login and send the user back to the login screen
    if (result.code == 987654322) {
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        // The top activity is passed as both context and the activity to finish, so it is replaced
        // by PhoneLoginActivity.
        ActivityStackManager.getInstance().topActivity?.let {
            CommonUtils.finishAndStartActivity(it, it, PhoneLoginActivity::class.java)
        }
        // This cancels whatever else the caller started in this scope, not just this request.
        scope.cancel()
    }
    return result
}
