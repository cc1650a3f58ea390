/*
 * Fetches the turntable config through the view model's repo and converts any thrown error into an
 * error ApiResult. On the fixed session code, it wipes stored login data, opens phone login and
 * cancels the caller's scope.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun HomeFatherViewModel.turnTableConfigApiCall(scope: CoroutineScope): ApiResult<Boolean>{
    val result = try {
        repo.toTurnTableConfig()
    } catch (e: Throwable) {
        return ApiException.from(e).toApiResult()
    }
    // 登录失效：清除登录信息并跳转登录页
    if (result.code==987654322){
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        ActivityStackManager.getInstance().getTopActivity()?.let {
            CommonUtils.finishAndStartActivity(it,it,PhoneLoginActivity::class.java)
        }
        // cancel() needs a Job in the scope's context. The reply is still returned, and the caller
        // then stops at its next suspension point.
        scope.cancel()
    }
    return result
}
