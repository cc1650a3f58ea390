/*
 * Loads the circle list for a request body from the repository and converts thrown errors to an
 * ApiResult instead of propagating them.
 */
package com.mq.kiddo.mall.ui.moment.viewmodel

import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.entity.MomentCircleRequestBody
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.moment.entity.MomentCircleEntity
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun fetchCircleList(
    scope: CoroutineScope,
    vm: MomentViewModel,
    body: MomentCircleRequestBody
): ApiResult<List<MomentCircleEntity>> {
    val res = try {
        vm.repo.getCircleList(body)
    } catch (e: Throwable) {
        return ApiException.from(e).toApiResult()
    }
    // Session expired: clear the login state and send the user to the login screen
    if (res.code == 987654322) {
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        // With no top activity the navigation is skipped, but the stored state is still rewritten
        // and the scope is still cancelled.
        ActivityStackManager.getInstance().getTopActivity()?.run {
            CommonUtils.finishAndStartActivity(this, this, PhoneLoginActivity::class.java)
        }
        // Cancellation is cooperative, so this function still returns res; the caller's next
        // suspension point in this scope is where the cancellation takes effect.
        scope.cancel()
    }
    return res
}
