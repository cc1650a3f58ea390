/*
 * Sends a SecKillRequestBody to model.repoD.querySecKillByIds and returns the resulting list
 * wrapped in ApiResult. Any throwable is converted with ApiException.from, so nothing propagates
 * to the caller. The code 987654322 first triggers the credential reset, login redirect and scope
 * cancellation.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import app.util.CommonUtils
import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.entity.SecKillRequestBody
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.SecKillBean
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun HomeViewModel.querySecKillByIdsApiCall(
    model: HomeViewModel,
    body: SecKillRequestBody,
    scope: CoroutineScope
): ApiResult<List<SecKillBean>> {
    val result = try {
        model.repoD.querySecKillByIds(body)
    } catch (e: Throwable) {
        return ApiException.from(e).toApiResult()
    }

    if (987654322 == result.code) {
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        // If no activity is on top, the redirect is skipped, but the scope is still cancelled.
        ActivityStackManager.getInstance().topActivity?.let {
            CommonUtils.finishAndStartActivity(it, it, PhoneLoginActivity::class.java)
        }
        // This cancels the scope passed in, which also stops other coroutines running in it.
        scope.cancel()
    }

    return result
}
