package com.mq.kiddo.mall.ui.main.viewmodel

import app.util.CommonUtils
import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.SecKillGoodBean
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * Exceptions leave through the early return in getOrElse, so the code check below sees only
 * completed calls.
 */
suspend fun HomeSortViewModel.queryVerSekKillGoodsApiCall(
    scope: CoroutineScope, limitId: String
): ApiResult<List<SecKillGoodBean>> {
    val result = kotlin.runCatching {
        repoD.querySecKillGoods(limitId,"100")
    }.getOrElse {
        return ApiException.from(it).toApiResult()
    }
    // Clearing happens even if no activity is on the stack; only the navigation depends on one.
    if (result.code == 987654322) {
        //修改用户登录状态
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)

        var activity = ActivityStackManager.getInstance().getTopActivity()
        if (activity != null) {
            CommonUtils.finishAndStartActivity(
                activity, activity, PhoneLoginActivity::class.java
            )
        }
        // The scope is cancelled even when no navigation happened.
        scope.cancel()
    }
    return result
}
