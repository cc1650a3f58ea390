package com.mq.kiddo.mall.ui.goods.vm

import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.entity.UserEntity
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import app.base.core.exception.ApiException
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * Uses userRepo rather than repo, with the same error and logout handling as the other calls here.
 */
suspend fun GoodsDetailVM.memberInfoApiCall(
    scope: CoroutineScope,
): ApiResult<UserEntity> {
    return try {
        userRepo.memberInfo()
    } catch (e: Throwable) {
        // Thrown errors return here and skip the logout check.
        return ApiException.from(e).toResult()
    }.also {
        // Login no longer valid: clear the stored session and open the login screen
        if (it.code == 987654322) {
            CommonUtils.fillUserCredentials(Setting, "", "", "", "")
            CommonUtils.fillHeadInfo(Setting, "", false)
            val activity = ActivityStackManager.getInstance().topActivity
            if (activity != null)
                CommonUtils.finishAndStartActivity(
                    activity,
                    activity,
                    PhoneLoginActivity::class.java
                )
            // This runs whether or not an activity was found, so work in scope stops after every
            // logout.
            scope.cancel()
        }
    }
}
