package com.mq.kiddo.mall.ui.goods.vm

import android.content.Intent

import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.entity.UserEntity
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting

import app.core.activity.ActivityStackManager
import app.core.base.api.ApiException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun GoodsDetailVM.userInfoApiCall(scope: CoroutineScope): ApiResult<UserEntity> {
    // Errors from userInfo are mapped to an ApiResult and never rethrown.
    return runCatching {
        userRepo.userInfo()
    }.getOrElse {
        // Early return bypasses the session-expiry handling below.
        return ApiException.from(it).toApiResult()
    }.apply {
        // Session expired: clear the stored login, open the login screen and stop the call
        if (this.code == 987654322) {
            Setting.fillUserCredentials("", "", "", "")
            Setting.fillHeadInfo("", false)
            ActivityStackManager.getInstance().topActivity?.apply {
                this.startActivity(Intent(this, PhoneLoginActivity::class.java))
            }
            // Cancels the caller-supplied scope; the result is still returned afterwards.
            scope.cancel()
        }
    }
}
