/*
 * Requests the circles the user has joined, with no parameters. It uses the same error wrapping
 * and session handling as the other fetch helpers: thrown errors become an ApiResult, and the
 * checked code leads to a login-state rewrite, navigation and scope cancellation.
 */
package com.mq.kiddo.mall.ui.moment.viewmodel

import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.moment.entity.MomentCircleEntity
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun fetchJoinedCircleList(
    scope: CoroutineScope,
    vm: MomentViewModel
): ApiResult<List<MomentCircleEntity>> {
    val res = try {
        vm.repo.getJoinedCircleList()
    } catch (e: Throwable) {
        // Returns before the code check, so a thrown error leaves the login state untouched.
        return ApiException.from(e).toApiResult()
    }
    // Session expired: clear the login state and send the user to the login screen
    if (res.code == 987654322) {
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        ActivityStackManager.getInstance().getTopActivity()?.run {
            CommonUtils.finishAndStartActivity(this, this, PhoneLoginActivity::class.java)
        }
        scope.cancel()
    }
    return res
}
