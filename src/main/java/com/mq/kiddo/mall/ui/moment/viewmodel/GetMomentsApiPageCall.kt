package com.mq.kiddo.mall.ui.moment.viewmodel

import android.content.Intent

import app.base.common.exception.ApiException
import app.core.activity.ActivityStackManager

import com.mq.kiddo.api.ApiResultWithPage
import com.mq.kiddo.mall.entity.MomentRequestBody
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.mq.kiddo.mall.utils.Setting

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun getMomentsApiPageCall(
    scope: CoroutineScope,
    momentViewModel: MomentViewModel,
    body: MomentRequestBody
): ApiResultWithPage<MutableList<MomentEntity>> {

    var momentsPage: ApiResultWithPage<MutableList<MomentEntity>>

    try {
        momentsPage = momentViewModel.repo.getMoments(body)
    } catch (t: Throwable) {
        // Any failure, cancellation included, becomes a page result, so callers branch only on
        // code.
        return ApiException.handleException(t).toPageResult()
    }

    if (momentsPage.code == 987654322) {//token过期
        Setting.fillUserCredentials("", "", "", "")
        Setting.fillHeadInfo("")
        Setting.whetherLogin = false
        // Credentials are overwritten even when no top activity exists to open login.
        ActivityStackManager.getInstance().getTopActivity()?.let {
            it.startActivity(Intent(it, PhoneLoginActivity::class.java))
        }
        // Cancels the caller's scope, so its remaining work stops.
        scope.cancel()
    }
    return momentsPage;
}
