package com.mq.kiddo.mall.ui.moment.viewmodel

import android.app.Activity
import android.content.Intent

import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.moment.entity.MomentGroupEntity
import com.mq.kiddo.mall.utils.Setting

import lib.common.util.helper.OutlineHelper
import app.core.activity.ActivityStackManager
import lib.core.base.api.ApiException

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
        // Any failure of getMomentGroups is turned into an error result rather than thrown to the
        // caller.
        val result = try {
            repo.getMomentGroups(moduleId)
        } catch (e: Throwable) {
            return@coroutineScope ApiException.from(e).toResult()
        }
        // 登录失效：清除登录信息，跳转登录页并取消当前协程
        if (result.code == 987654322) {
            val setting = Setting
            OutlineHelper.clearUserInfo(setting, "", "", "", "")
            OutlineHelper.clearLoginState(setting, "", false)
            val activity: Activity? = ActivityStackManager.getInstance().currentActivity()
            if (activity != null) {
                activity.startActivity(Intent(activity, PhoneLoginActivity::class.java))
            }
            // After cancel(), coroutineScope finishes as cancelled, so returning result does not
            // hand the groups back to the caller.
            cancel()
        }
        result
    }
}
