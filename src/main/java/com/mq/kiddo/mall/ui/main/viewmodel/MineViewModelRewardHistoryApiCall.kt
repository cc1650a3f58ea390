/*
 * Fetches the gold list through the view model's home repository and returns it as an ApiResult.
 * On the relogin code it clears saved login state, redirects to phone login and cancels the
 * calling scope.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import com.mq.kiddo.api.ApiException
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.RewardHistoryShowBean
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun CoroutineScope.rewardHistoryApiCall(model: MineViewModel): ApiResult<RewardHistoryShowBean> {
    val data = try {
        model.homeRepo.goldList()
    } catch (throwable: Throwable) {
        // Any thrown error is turned into an ApiResult, so callers get failures as results rather
        // than exceptions.
        return ApiException.from(throwable).toApiResult()
    }
    if (data.code == 987654322) {//重新登录
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        ActivityStackManager.getInstance().getTopActivity()?.let { activity ->
            CommonUtils.finishAndStartActivity(activity, activity, PhoneLoginActivity::class.java)
        }
        // Cancels the receiver scope, which is the caller's scope, yet the response is still
        // returned below.
        cancel()
    }
    return data
}
