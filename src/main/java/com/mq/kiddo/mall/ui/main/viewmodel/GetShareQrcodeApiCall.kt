/*
 * Requests a share QR code string for the given id and type from the goods repository and returns
 * the ApiResult<String>, mapping exceptions to a failed result. An expired-session response forces
 * a logout and cancels the caller's scope.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import app.util.CommonUtils
import com.mq.kiddo.api.ApiException
import app.core.activity.ActivityStackManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun MineViewModel.getShareQrcodeApiCall(
    scope: CoroutineScope,
    id: String,
    type: String,
): ApiResult<String> {
    val result = try {
        goodsRepo.generateShareCode(id, type)
    } catch (e: Throwable) {
        // Errors return early, so the logout check only applies to responses the repository
        // produced.
        return ApiException.from(e).toApiResult<String>()
    }
    // the session is no longer valid: clear the saved login data and go to the login page
    if (result.code == 987654322) {
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        ActivityStackManager.getInstance().topActivity?.let {
            CommonUtils.finishAndStartActivity(it, it, PhoneLoginActivity::class.java)
        } //*登录
        scope.cancel()
    }
    return result
}
