/*
 * Queries one moment by id for the dynamic detail view and returns its ApiResult. Repository
 * exceptions become an error ApiResult; on the login-expiry code it resets login data, shows the
 * login screen and cancels the scope.
 */
package com.mq.kiddo.mall.ui.moment.viewmodel

import android.app.Activity

import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.mq.kiddo.mall.utils.Setting

import app.util.CommonUtils
import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException

import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope

/**
获取单个动态详情
 *
 * @param id    心得id
 *
 */
suspend fun MomentViewModel.getMomentDynamicDetailApiCall(id: String): ApiResult<MomentEntity> {
    return coroutineScope {
        val result = try {
            repo.queryMomentById(id)
        } catch (e: Throwable) {
            // The early return skips the login check, so only a completed repository call can
            // trigger the logout path.
            return@coroutineScope ApiException.from(e).toApiResult()
        }
        // 登录失效：清除登录信息，跳转登录页并取消当前协程
        if (result.code == 987654322) {
            val setting = Setting
            CommonUtils.fillUserCredentials(setting, "", "", "", "")
            CommonUtils.fillHeadInfo(setting, "", false)
            // With no activity on the stack, only the stored login data is reset and no screen
            // opens.
            val activity: Activity? = ActivityStackManager.getInstance().topActivity
            if (activity != null) {
                CommonUtils.finishAndStartActivity(activity, activity, PhoneLoginActivity::class.java)
            }
            // After this, coroutineScope ends with CancellationException rather than returning
            // result.
            cancel()
        }
        result
    }
}
