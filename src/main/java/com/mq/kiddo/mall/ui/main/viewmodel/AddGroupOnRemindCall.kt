/*
 * Calls repoD.addGroupOnRemind with an item id and an activity id and returns its ApiResult.
 * Thrown errors are turned into results through ApiException. When the code is 987654322, the
 * stored login is reset, the phone login screen is shown and the coroutine is cancelled.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import android.content.Intent
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import com.mq.kiddo.api.ApiException
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.cancel
import kotlinx.coroutines.currentCoroutineContext

suspend fun HomeSortViewModel.addGroupOnRemindCall(
    itemId: String,
    activityId: String
): ApiResult<Any> {
    val response: ApiResult<Any>
    try {
        response = repoD.addGroupOnRemind(
            itemId,
            activityId
        )
    } catch (e: Throwable) {
        return ApiException.from(e).toApiResult()
    }
    when (response.code) {
        987654322 -> {
            // Clear the stored login, open the login screen and cancel the running call
            Setting.apply {
                CommonUtils.fillUserCredentials(this, "", "", "", "")
                CommonUtils.fillHeadInfo(this, "", false)
            }
            // If no activity is on top of the stack, no login screen opens, but the cancel below
            // still runs.
            ActivityStackManager.getInstance().getTopActivity()?.apply {
                startActivity(Intent(this, PhoneLoginActivity::class.java))
            }
            // Cancelling only marks the job, so the response below is still returned before the
            // caller stops.
            currentCoroutineContext().cancel()
        }
    }
    return response
}
