/*
 * Requests the user's invitation string from the user repository, and turns failures into an error
 * ApiResult instead of throwing.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import com.mq.kiddo.api.ApiException
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun CoroutineScope.userInvitationApiCall(model: MineViewModel): ApiResult<String> {
    val data = try {
        model.userRepo.userInvitation()
    } catch (throwable: Throwable) {
        return ApiException.from(throwable).toApiResult()
    }
    // This branch wipes saved login state, replaces the top activity with PhoneLoginActivity, then
    // cancels the receiver scope. The response is still returned afterwards.
    if (data.code == 987654322) {//重新登录
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        ActivityStackManager.getInstance().getTopActivity()?.let { activity ->
            CommonUtils.finishAndStartActivity(activity, activity, PhoneLoginActivity::class.java)
        }
        cancel()
    }
    return data
}
