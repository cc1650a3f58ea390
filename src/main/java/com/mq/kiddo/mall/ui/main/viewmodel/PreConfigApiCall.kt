/*
 * Loads PreConfig through the view model's repo and returns its ApiResult unchanged. When the
 * returned code is 987654322, it first blanks the saved credentials and header info, sends the top
 * activity to PhoneLoginActivity and cancels the caller's scope.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import app.util.CommonUtils
import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.PreConfig
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun HomeViewModel.preConfigApiCall(scope: CoroutineScope): ApiResult<PreConfig> {
    val result = try {
        this.repo.preConfig()
    } catch (e: Throwable) {
        // Any throwable from the call, not just a network error, is turned into an error result
        // here.
        return ApiException.from(e).toApiResult()
    }

    if (987654322 == result.code) {
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")

        CommonUtils.fillHeadInfo(Setting, "", false)

        ActivityStackManager.getInstance().topActivity?.let {
            CommonUtils.finishAndStartActivity(it, it, PhoneLoginActivity::class.java)
        }

        scope.cancel()
    }
    return result
}
