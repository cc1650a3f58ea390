package com.mq.kiddo.mall.ui.main.viewmodel

import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * 获取用户邀请接口
 */
suspend fun HomeFatherViewModel.userInvitationApiCall(scope: CoroutineScope): ApiResult<String> {
    val result = try {
        userRepo.userInvitation()
    } catch (e: Throwable) {
        // Thrown errors are mapped to a failed result instead of propagating.
        return ApiException.from(e).toApiResult()
    }
    // 登录失效：清除登录信息并跳转登录页
    if (result.code==987654322){
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        ActivityStackManager.getInstance().getTopActivity()?.let {
            CommonUtils.finishAndStartActivity(it,it,PhoneLoginActivity::class.java)
        }
        // Cancelling after the redirect stops the caller's remaining work in that scope; this
        // function still returns the result.
        scope.cancel()
    }
    return result
}
