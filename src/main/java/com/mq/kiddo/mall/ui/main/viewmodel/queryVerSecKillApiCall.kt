/*
 * Queries seckill activities for the ids in a SecKillRequestBody through repoD. There is a version
 * for DynamicVM and one for HomeSortViewModel with the same behaviour. In both, failures thrown by
 * the request become an error ApiResult, and code 987654322 clears the stored credentials,
 * replaces the top activity with PhoneLoginActivity and cancels the supplied scope before the
 * response is returned.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.entity.SecKillRequestBody
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.SecKillBean
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.api.ApiException
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun DynamicVM.queryVerSecKillApiCall(scope: CoroutineScope, body: SecKillRequestBody): ApiResult<List<SecKillBean>> {
    val ver: ApiResult<List<SecKillBean>> = try {
        repoD.querySecKillByIds(body)
    } catch (e: Throwable) {
        return ApiException.from(e).toApiResult()
    }
    // This code resets the stored login state and returns to the phone login screen
    if (ver.code == 987654322) {
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        ActivityStackManager.getInstance().topActivity?.let { activity ->
            CommonUtils.finishAndStartActivity(activity, activity, PhoneLoginActivity::class.java)
        }
        // The cancellation affects only the scope passed in, not any other scope of the view
        // model.
        scope.cancel()
    }
    return ver
}

/**
 * runCatching catches every Throwable here, matching the catch-all try block of the DynamicVM
 * variant.
 */
suspend fun HomeSortViewModel.queryVerSecKillApiCall(
    scope: CoroutineScope, body: SecKillRequestBody
): ApiResult<List<SecKillBean>> {
    val result = kotlin.runCatching {
        repoD.querySecKillByIds(body)
    }.getOrElse {
        // Non-local return from the inline lambda: on failure the function ends here with the
        // converted error.
        return ApiException.from(it).toApiResult()
    }
    if (result.code == 987654322) {
        //修改用户登录状态
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)

        var activity = ActivityStackManager.getInstance().getTopActivity()
        if (activity != null) {
            CommonUtils.finishAndStartActivity(
                activity, activity, PhoneLoginActivity::class.java
            )
        }
        scope.cancel()
    }
    return result
}
