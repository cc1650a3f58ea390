package com.mq.kiddo.mall.ui.main.viewmodel

import app.core.activity.ActivityStackManager
import app.core.exception.ApiException
import app.util.fillHeadInfo
import app.util.fillUserCredentials
import app.util.finishAndStartActivity
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.RewardHistoryShowBean
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * Any thrown error becomes an ApiResult; a re-login code wipes the session and cancels the calling
 * scope.
 */
suspend fun CoroutineScope.rewardHistoryApiCall(model: MineViewModel): ApiResult<RewardHistoryShowBean> {
    val data = try {
        model.homeRepo.goldList()
    } catch (throwable: Throwable) {
        return ApiException.from(throwable).toResult()
    }
    if (data.code == 987654322) {//重新登录
        Setting.fillUserCredentials("", "", "", "")
        Setting.fillHeadInfo("", false)
        ActivityStackManager.getInstance().getTopActivity()?.let { activity ->
            activity.finishAndStartActivity(activity, PhoneLoginActivity::class.java)
        }
        // cancel() does not leave this function; data is still returned and the scope stops at its
        // next suspension point.
        cancel()
    }
    return data
}
