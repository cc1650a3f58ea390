/*
 * Removes an item from the user's favourites through the goods repository and returns the server's
 * ApiResult<Boolean>, mapping thrown errors to a failed result. A session-expired response also
 * forces a logout before the result is returned.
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

suspend fun MineViewModel.cancelGoodsFavorApiCall(
    scope: CoroutineScope,
    itemId: String,
): ApiResult<Boolean> {
    val result = try {
        goodsRepo.cancelGoodsFavor(itemId)
    } catch (e: Throwable) {
        return ApiException.from(e).toApiResult<Boolean>()
    }
    // the session is no longer valid: clear the saved login data and go to the login page
    if (result.code == 987654322) {
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        // With no top activity the redirect is skipped, but the credentials are still reset and
        // the scope is still cancelled.
        ActivityStackManager.getInstance().topActivity?.let {
            CommonUtils.finishAndStartActivity(it, it, PhoneLoginActivity::class.java)
        } //*登录
        scope.cancel()
    }
    return result
}
