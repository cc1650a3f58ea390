/*
 * Fetches the first release page for id through vm.repoH and returns it as an ApiResult. An error
 * thrown by the request is turned into a returned result by ApiException. On the session-expired
 * code it blanks the stored credentials and head info, replaces the top activity with the login
 * screen and cancels the receiver scope. It then returns the same result.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import app.util.CommonUtils
import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.ReleasePageBean
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun CoroutineScope.releaseFirstPageCall(
    vm: DynamicVM,
    id: String
): ApiResult<ReleasePageBean> {
    val result = try {
        vm.repoH.queryReleaseFirstPage( id)
    } catch (e: Throwable) {
        return ApiException.from(e).toApiResult()
    }
    // Session expired: clear the stored login data and go back to the login screen
    if (result.code == 987654322){
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        ActivityStackManager.getInstance().getTopActivity()
            ?.let { CommonUtils.finishAndStartActivity(it, it, PhoneLoginActivity::class.java) }
        cancel()
    }
    return result

}
