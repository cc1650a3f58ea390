/*
 * Loads the super group switch configuration from the home repository and turns thrown errors into
 * an ApiResult. On the relogin code it resets saved user data, opens PhoneLoginActivity from the
 * top activity and cancels the caller's scope.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import com.mq.kiddo.api.ApiException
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
        return ApiException.from(throwable).toApiResult()
    }
    if (data.code == 987654322) {//重新登录
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        // With no top activity, navigation is skipped but the scope is still cancelled.
        ActivityStackManager.getInstance().getTopActivity()?.let { activity ->
            CommonUtils.finishAndStartActivity(activity, activity, PhoneLoginActivity::class.java)
        }
        cancel()
    }
    return data
}
