/*
 * Loads the user's profile via userRepo and returns it as an ApiResult, catching any throwable
 * into an error result. The session-code branch resets stored credentials, switches the top
 * activity to phone login and cancels the given scope.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.entity.UserEntity
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * 获取用户信息接口
 */
suspend fun HomeFatherViewModel.userInfoApiCall(scope: CoroutineScope): ApiResult<UserEntity> {
    val result = try {
        userRepo.userInfo()
    } catch (e: Throwable) {
        return ApiException.from(e).toApiResult()
    }
    // 登录失效：清除登录信息并跳转登录页
    if (result.code==987654322){
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        // With no top activity the navigation is skipped, but clearing and cancelling still run.
        ActivityStackManager.getInstance().getTopActivity()?.let {
            CommonUtils.finishAndStartActivity(it,it,PhoneLoginActivity::class.java)
        }
        scope.cancel()
    }
    return result
}
