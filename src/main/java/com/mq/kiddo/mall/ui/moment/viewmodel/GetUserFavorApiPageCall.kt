/*
 * Fetches a page from the repository's getUserFavor call, taking a raw parameter map instead of a
 * MomentRequestBody; error and code 987654322 handling match the other page calls in this package.
 */
package com.mq.kiddo.mall.ui.moment.viewmodel

import app.util.CommonUtils

import com.mq.kiddo.api.ApiException
import app.core.activity.ActivityStackManager

import com.mq.kiddo.api.ApiResultWithPage
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.mq.kiddo.mall.utils.Setting

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

import java.util.HashMap

suspend fun getUserFavorApiPageCall(
    scope: CoroutineScope,
    momentViewModel: MomentViewModel,
    params: HashMap<String, Any>
): ApiResultWithPage<MutableList<MomentEntity>> {

    var momentsPage: ApiResultWithPage<MutableList<MomentEntity>>

    try {
        // The map is handed over as given, and no keys are checked here, so the caller must supply
        // whatever the endpoint needs.
        momentsPage = momentViewModel.repo.getUserFavor(params)
    } catch (t: Throwable) {
        return ApiException.from(t).toPageResult()
    }

    if (momentsPage.code == 987654322) {//token过期
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        ActivityStackManager.getInstance().getTopActivity()?.let {
            CommonUtils.finishAndStartActivity(it, it, PhoneLoginActivity::class.java)
        }
        // Cancelling here does not stop the return below; callers still receive the page with code
        // 987654322.
        scope.cancel()
    }
    return momentsPage;
}
