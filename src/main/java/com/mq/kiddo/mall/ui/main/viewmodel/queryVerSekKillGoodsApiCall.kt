package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.SecKillGoodBean
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.api.ApiException
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun DynamicVM.queryVerSekKillGoodsApiCall(scope: CoroutineScope, limitId: String): ApiResult<List<SecKillGoodBean>> {
    val ver: ApiResult<List<SecKillGoodBean>> = try {
        // The limit id is passed with a fixed second argument of "100".
        repoD.querySecKillGoods(limitId, "100")
    } catch (e: Throwable) {
        return ApiException.from(e).toApiResult()
    }
    // This code resets the stored login state and returns to the phone login screen
    if (ver.code == 987654322) {
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        // If no activity is on top, only the stored state is cleared and no login screen starts.
        ActivityStackManager.getInstance().topActivity?.let { activity ->
            CommonUtils.finishAndStartActivity(activity, activity, PhoneLoginActivity::class.java)
        }
        // Cancelling the scope does not stop this function from returning ver.
        scope.cancel()
    }
    return ver
}
