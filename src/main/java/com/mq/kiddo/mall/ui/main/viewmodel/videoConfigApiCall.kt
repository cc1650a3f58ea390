package com.mq.kiddo.mall.ui.main.viewmodel

import app.core.activity.ActivityStackManager
import app.core.api.ApiException
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.VideoBean
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun HomeFatherViewModel.videoConfigApiCall(scope: CoroutineScope): ApiResult<VideoBean> {
    val result = try {
        repo.videoState()
    } catch (e: Throwable) {
        // Failures become error results here, never exceptions.
        return ApiException.fromThrowable(e).toResult()
    }
    // 登录失效：清除登录信息并跳转登录页
    if (result.code==987654322){
        Setting.fillUserCredentials("","","","" )
        Setting.fillHeadInfo("",false)
        ActivityStackManager.getInstance().getTopActivity()?.let {
            CommonUtils.finishAndStartActivity(it,it,PhoneLoginActivity::class.java)
        }
        // The caller's scope is cancelled after navigation starts, so any work it still has
        // pending is dropped.
        scope.cancel()
    }
    return result
}
