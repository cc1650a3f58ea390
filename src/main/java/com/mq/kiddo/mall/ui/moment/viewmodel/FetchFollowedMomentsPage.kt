/*
 * Fetches one page of moments from followed users for the given request body and wraps errors as a
 * page result. On the response code checked below, it rewrites the stored login data, opens the
 * login screen from the top activity and cancels the passed scope.
 */
package com.mq.kiddo.mall.ui.moment.viewmodel

import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResultWithPage
import com.mq.kiddo.mall.entity.MomentRequestBody
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun fetchFollowedMomentsPage(
    scope: CoroutineScope,
    vm: MomentViewModel,
    body: MomentRequestBody
): ApiResultWithPage<List<MomentEntity>> {
    val res = try {
        vm.repo.getFollowedMoments(body)
    } catch (e: Throwable) {
        return ApiException.from(e).toPageResult()
    }
    // Session expired: clear the login state and send the user to the login screen
    if (res.code == 987654322) {
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        ActivityStackManager.getInstance().getTopActivity()?.run {
            CommonUtils.finishAndStartActivity(this, this, PhoneLoginActivity::class.java)
        }
        // Cancelling here affects every coroutine in the caller's scope, not only this call; res
        // is still returned afterwards.
        scope.cancel()
    }
    return res
}
