package com.mq.kiddo.mall.ui.main.viewmodel

import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.VersionBean
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun HomeFatherViewModel.versionConfigApiCall(scope: CoroutineScope): ApiResult<VersionBean> {
    val result = try {
        repo.versionState()
    } catch (e: Throwable) {
        return ApiException.from(e).toApiResult()
    }
    // 登录失效：清除登录信息并跳转登录页
    if (result.code==987654322){
        // Only this exact code clears the stored login; every other failure code passes through
        // unchanged.
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        ActivityStackManager.getInstance().getTopActivity()?.let {
            CommonUtils.finishAndStartActivity(it,it,PhoneLoginActivity::class.java)
        }
        // The passed-in scope is cancelled, not just this call.
        scope.cancel()
    }
    return result
}
