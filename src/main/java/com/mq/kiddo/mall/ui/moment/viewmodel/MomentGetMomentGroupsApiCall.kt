/*
 * Fetches the moment groups of one module from the repository and returns them as an ApiResult.
 * Exceptions become an error result. On the login-expiry code it resets stored login data,
 * replaces the top activity with the phone login screen and cancels the scope.
 */
package com.mq.kiddo.mall.ui.moment.viewmodel

import android.app.Activity

import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.moment.entity.MomentGroupEntity
import com.mq.kiddo.mall.utils.Setting

import app.util.CommonUtils
import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException

import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope

/**
获取心得分组
 *
 * @param moduleId    模块id
 *
 */
suspend fun MomentViewModel.getMomentGroupsApiCall(moduleId: String): ApiResult<List<MomentGroupEntity>> {
    return coroutineScope {
        val result = try {
            repo.getMomentGroups(moduleId)
        } catch (e: Throwable) {
            // Any throwable, not only network errors, goes through ApiException.from and comes
            // back as a result.
            return@coroutineScope ApiException.from(e).toApiResult()
        }
        // 登录失效：清除登录信息，跳转登录页并取消当前协程
        if (result.code == 987654322) {
            val setting = Setting
            CommonUtils.fillUserCredentials(setting, "", "", "", "")
            CommonUtils.fillHeadInfo(setting, "", false)
            val activity: Activity? = ActivityStackManager.getInstance().topActivity
            if (activity != null) {
                // The top activity is passed both as context and as the one to finish.
                CommonUtils.finishAndStartActivity(activity, activity, PhoneLoginActivity::class.java)
            }
            // Cancelling here means coroutineScope throws CancellationException, so callers never
            // see this result.
            cancel()
        }
        result
    }
}
