package com.mq.kiddo.mall.ui.main.viewmodel

import app.core.activity.ActivityStackManager
import app.core.exception.ApiException
import app.util.fillHeadInfo
import app.util.fillUserCredentials
import app.util.finishAndStartActivity
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.entity.SwitchEntity
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun CoroutineScope.superGroupApiCall(model: MineViewModel): ApiResult<SwitchEntity> {
    val data = try {
        model.homeRepo.superGroupConfig()
    } catch (throwable: Throwable) {
        return ApiException.from(throwable).toResult()
    }
    // Credentials are cleared even when there is no top activity to move to the login screen.
    if (data.code == 987654322) {//重新登录
        Setting.fillUserCredentials("", "", "", "")
        Setting.fillHeadInfo("", false)
        ActivityStackManager.getInstance().getTopActivity()?.let { activity ->
            activity.finishAndStartActivity(activity, PhoneLoginActivity::class.java)
        }
        // The caller's scope ends at its next suspension point, but this call still returns data.
        cancel()
    }
    return data
}
