package com.mq.kiddo.mall.ui.goods.vm

import android.content.Intent

import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.moment.entity.BalalaEntity
import com.mq.kiddo.mall.utils.Setting

import app.core.activity.ActivityStackManager
import app.core.base.api.ApiException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun GoodsDetailVM.undoKiddolMomentApiCall(
    scope: CoroutineScope,
    mediumId: String,
    type: Int
): ApiResult<BalalaEntity> {
    // Exceptions from undoKiddolMoment become an ApiResult here rather than propagating.
    return runCatching {
        repo.undoKiddolMoment(mediumId, type)
    }.getOrElse {
        // Returning early skips the session-expiry check, which only looks at a received result
        // code.
        return ApiException.from(it).toApiResult()
    }.apply {
        // Session expired: clear the stored login, open the login screen and stop the call
        if (this.code == 987654322) {
            Setting.fillUserCredentials("", "", "", "")
            Setting.fillHeadInfo("", false)
            ActivityStackManager.getInstance().topActivity?.apply {
                this.startActivity(Intent(this, PhoneLoginActivity::class.java))
            }
            // Cancelling the given scope stops later work in it; this result is still returned.
            scope.cancel()
        }
    }
}
