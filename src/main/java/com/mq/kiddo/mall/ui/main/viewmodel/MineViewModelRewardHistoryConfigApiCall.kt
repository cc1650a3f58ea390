/*
 * Gets the reward history display config from homeRepo as an ApiResult<RewardHistoryShowBean>,
 * following the shared pattern. It catches any Throwable and converts it, then on code 987654322
 * clears the login data, opens phone login and cancels the caller.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.api.ApiException
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.RewardHistoryShowBean
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.cancel
import kotlin.coroutines.coroutineContext

internal suspend fun MineViewModel.rewardHistoryConfigApiCall() : ApiResult<RewardHistoryShowBean>{
    // The try is an expression, so apiResult holds the repository result, while the catch leaves
    // the function early with the converted error.
    val apiResult = try {
        homeRepo.rewardHistory()
    } catch (e: Throwable) {
        return ApiException.from(e).toApiResult<RewardHistoryShowBean>()
    }
    // Server code 987654322: clear saved login data and open the login screen
    if (apiResult.code == 987654322) {
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        ActivityStackManager.getInstance().topActivity?.run {
            CommonUtils.finishAndStartActivity(this, this, PhoneLoginActivity::class.java)
        }
        coroutineContext.cancel()
    }
    return apiResult
}
