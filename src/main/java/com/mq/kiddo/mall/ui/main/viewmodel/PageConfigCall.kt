/*
 * Fetches the page configuration for key through vm.repo and returns it as an ApiResult. A thrown
 * error comes back as a result built by ApiException. The session-expired code resets stored login
 * data and cancels the receiver scope.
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

suspend fun CoroutineScope.pageConfigCall(
    vm: DynamicVM,
    key:String
): ApiResult<HomeConfig> {
    val result = try {
        vm.repo.pageConfig(key)
    } catch (e: Throwable) {
        return ApiException.from(e).toApiResult()
    }
    // Session expired: clear the stored login data and go back to the login screen
    if (result.code == 987654322){
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        // With no activity on the stack, the login screen is not opened, but stored data is still
        // blanked and the scope is still cancelled.
        ActivityStackManager.getInstance().getTopActivity()
            ?.let { CommonUtils.finishAndStartActivity(it, it, PhoneLoginActivity::class.java) }
        cancel()
    }
    return result

}
