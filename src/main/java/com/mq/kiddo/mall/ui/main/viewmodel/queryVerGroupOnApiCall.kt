/*
 * Queries group-on activities for the ids carried in a GroupOnRequestBody through repoD.
 * Exceptions from the request are converted into an error ApiResult. A response with code
 * 987654322 triggers the same sequence as the other calls in this package: clear the stored
 * credentials, open PhoneLoginActivity from the top activity, and cancel the given scope.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.entity.GroupOnRequestBody
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.GroupOnBean
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.api.ApiException
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun DynamicVM.queryVerGroupOnApiCall(scope: CoroutineScope, body: GroupOnRequestBody): ApiResult<List<GroupOnBean>> {
    val ver: ApiResult<List<GroupOnBean>> = try {
        repoD.queryGroupOnByIds(body)
    } catch (e: Throwable) {
        return ApiException.from(e).toApiResult()
    }
    // This code resets the stored login state and returns to the phone login screen
    if (ver.code == 987654322) {
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        // With no activity on the stack, navigation is skipped, but the credentials are still
        // cleared and the scope is still cancelled.
        ActivityStackManager.getInstance().topActivity?.let { activity ->
            CommonUtils.finishAndStartActivity(activity, activity, PhoneLoginActivity::class.java)
        }
        // kotlinx cancel throws IllegalStateException when the scope's context holds no Job.
        scope.cancel()
    }
    return ver
}
