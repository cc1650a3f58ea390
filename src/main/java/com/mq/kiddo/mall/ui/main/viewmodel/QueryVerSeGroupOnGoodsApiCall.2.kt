package com.mq.kiddo.mall.ui.main.viewmodel

import app.util.CommonUtils
import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.GroupOnGoodBean
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * Exceptions come back as an ApiResult rather than being thrown.
 */
suspend fun HomeSortViewModel.queryVerSeGroupOnGoodsApiCall(
    scope: CoroutineScope, limitId: String
): ApiResult<List<GroupOnGoodBean>> {
    val result = kotlin.runCatching {
        repoD.queryGroupOnGoods(limitId,"100")
    }.getOrElse {
        return ApiException.from(it).toApiResult()
    }
    // Credentials are cleared before the login screen opens; with no top activity, only the
    // clearing and cancel happen.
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
        // Cancels the caller's scope, but the result is still returned.
        scope.cancel()
    }
    return result
}
