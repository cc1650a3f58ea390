/*
 * Calls the repository for a page of choice-list moments and returns the result to the caller.
 * Errors thrown by the repository come back as a page result instead of propagating. One specific
 * response code triggers sign-out, a jump to the login screen and cancellation of the caller's
 * scope, and the response is still returned after that.
 */
package com.mq.kiddo.mall.ui.moment.viewmodel

import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResultWithPage
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun fetchChoiceListPage(
    scope: CoroutineScope,
    vm: MomentViewModel,
    params: HashMap<String, Any>
): ApiResultWithPage<List<MomentEntity>> {
    val res = try {
        vm.repo.getChoiceList(params)
    } catch (e: Throwable) {
        // Returning early skips the response-code check, so a thrown error never triggers
        // sign-out.
        return ApiException.from(e).toPageResult()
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
