package com.mq.kiddo.mall.ui.moment.viewmodel

import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.moment.bean.DakaBean
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * Network errors never escape. ApiException.from turns them into an ApiResult, so the caller
 * must check the code.
 */
suspend fun MomentViewModel.dakaApiCall(
    scope: CoroutineScope
): ApiResult<DakaBean> {
    val result: ApiResult<DakaBean>
    try {
        result = repo.dakaCountConfig()
    } catch (ex: Throwable) {
        val error = ApiException.from(ex)
        return error.toApiResult()
    }
    // Clear the stored login data and send the user back to the login screen
    if (result.code == 987654322) {
        CommonUtils.fillUserCredentials(
            Setting, "", "", "", ""
        )
        CommonUtils.fillHeadInfo(Setting, "", false)
        ActivityStackManager.getInstance().topActivity?.apply {
            CommonUtils.finishAndStartActivity(this, this, PhoneLoginActivity::class.java)
        }
        // This cancels the scope the caller passed in. The result is still returned here, and work
        // in that scope stops at its next suspension point.
        scope.cancel()
    }
    return result
}
