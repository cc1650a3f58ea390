/*
 * Loads one moment by id from the repository and returns its ApiResult. Thrown errors come back as
 * an error result; on the login-expiry code it also resets stored login data, opens the phone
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
获取心得详情
 *
 * @param id    心得id
 *
 */
suspend fun MomentViewModel.getMomentApiCall(id: String): ApiResult<MomentEntity> {
    return coroutineScope {
        val result = try {
            repo.queryMomentById(id)
        } catch (e: Throwable) {
            // Leaves the whole coroutineScope block with the converted error, so the code check
            // below runs only on a real response.
            return@coroutineScope ApiException.from(e).toApiResult()
        }
        // 登录失效：清除登录信息，跳转登录页并取消当前协程
        if (result.code == 987654322) {
            val setting = Setting
            CommonUtils.fillUserCredentials(setting, "", "", "", "")
            CommonUtils.fillHeadInfo(setting, "", false)
            val activity: Activity? = ActivityStackManager.getInstance().topActivity
            if (activity != null) {
                CommonUtils.finishAndStartActivity(activity, activity, PhoneLoginActivity::class.java)
            }
            // Cancelling its own scope makes coroutineScope throw CancellationException, so the
            // caller gets that instead of the result below.
            cancel()
        }
        result
    }
}
