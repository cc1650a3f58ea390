/*
 * Asks the login repository to unbind WeChat and returns the Boolean ApiResult. It handles the
 * relogin code the same way as the other MineViewModel call helpers.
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

suspend fun CoroutineScope.unbindWechatApiCall(model: MineViewModel): ApiResult<Boolean> {
    val data = try {
        model.loginRepo.unbindWechat()
    } catch (throwable: Throwable) {
        return ApiException.from(throwable).toApiResult()
    }
    // On this code the stored credentials and head info are reset before redirecting to login.
    if (data.code == 987654322) {//重新登录
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        ActivityStackManager.getInstance().getTopActivity()?.let { activity ->
            CommonUtils.finishAndStartActivity(activity, activity, PhoneLoginActivity::class.java)
        }
        // Stops the scope this helper was called on, and the data is returned to the caller
        // regardless.
        cancel()
    }
    return data
}
