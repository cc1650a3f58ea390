package com.mq.kiddo.mall.ui.main.viewmodel

import app.core.activity.ActivityStackManager
import app.core.exception.ApiException
import app.util.fillHeadInfo
import app.util.fillUserCredentials
import app.util.finishAndStartActivity
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * Errors from unbindWechat come back as an ApiResult instead of being thrown.
 */
suspend fun CoroutineScope.unbindWechatApiCall(model: MineViewModel): ApiResult<Boolean> {
    val data = try {
        model.loginRepo.unbindWechat()
    } catch (throwable: Throwable) {
        return ApiException.from(throwable).toResult()
    }
    // Wipes the session, opens phone login and cancels the scope, the same as the other Mine
    // calls.
    if (data.code == 987654322) {//重新登录
        Setting.fillUserCredentials("", "", "", "")
        Setting.fillHeadInfo("", false)
        ActivityStackManager.getInstance().getTopActivity()?.let { activity ->
            activity.finishAndStartActivity(activity, PhoneLoginActivity::class.java)
        }
        cancel()
    }
    return data
}
