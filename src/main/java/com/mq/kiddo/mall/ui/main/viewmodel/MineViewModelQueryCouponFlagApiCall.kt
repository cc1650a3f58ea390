/*
 * Queries the coupon flag through userRepo with the same handling as the other MineViewModel
 * calls. ApiException.from maps any Throwable into a failed result, and code 987654322 wipes the
 * login state.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.api.ApiException
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.cancel
import kotlin.coroutines.coroutineContext

internal suspend fun MineViewModel.queryCouponFlagApiCall(): ApiResult<Any> {
    val apiResult = try {
        userRepo.queryCouponFlag()
    } catch (e: Throwable) {
        return ApiException.from(e).toApiResult<Any>()
    }
    // Server code 987654322: clear saved login data and open the login screen
    if (apiResult.code == 987654322) {
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        // With no activity on the stack the redirect is skipped, yet the data is still cleared and
        // the coroutine is still cancelled.
        ActivityStackManager.getInstance().topActivity?.run {
            CommonUtils.finishAndStartActivity(this, this, PhoneLoginActivity::class.java)
        }
        coroutineContext.cancel()
    }
    return apiResult
}
