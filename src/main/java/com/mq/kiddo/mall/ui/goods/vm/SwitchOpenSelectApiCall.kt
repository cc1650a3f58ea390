package com.mq.kiddo.mall.ui.goods.vm

import android.content.Intent

import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.moment.bean.SwitchOpenSelectBean
import com.mq.kiddo.mall.utils.Setting

import app.core.activity.ActivityStackManager
import app.core.base.api.ApiException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun GoodsDetailVM.switchOpenSelectApiCall(scope: CoroutineScope, map: Map<String, String>): ApiResult<SwitchOpenSelectBean> {
    // A repository failure comes back as an ApiResult built by ApiException, so callers never see
    // the exception.
    return runCatching {
        momentRepo.switchOpenSelect(map)
    }.getOrElse {
        // This return leaves the function, skipping the session check below.
        return ApiException.from(it).toApiResult()
    }.apply {
        // Session expired: clear the stored login, open the login screen and stop the call
        if (this.code == 987654322) {
            Setting.fillUserCredentials("", "", "", "")
            Setting.fillHeadInfo("", false)
            ActivityStackManager.getInstance().topActivity?.apply {
                this.startActivity(Intent(this, PhoneLoginActivity::class.java))
            }
            // Cancels the caller's scope; the result is still returned.
            scope.cancel()
        }
    }
}
