/*
 * Loads the goods of one seckill activity by limitId through repoD. DynamicVM and
 * HomeSortViewModel each get their own copy. In both, a thrown failure becomes an error ApiResult,
 * while code 987654322 wipes the login data, sends the top activity to PhoneLoginActivity and
 * cancels the caller's scope. Any other code is returned untouched.
 */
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
        // As with the group-on goods query, a fixed "100" is always passed as the second argument.
        repoD.querySecKillGoods(limitId, "100")
    } catch (e: Throwable) {
        return ApiException.from(e).toApiResult()
    }
    // This code resets the stored login state and returns to the phone login screen
    if (ver.code == 987654322) {
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        ActivityStackManager.getInstance().topActivity?.let { activity ->
            CommonUtils.finishAndStartActivity(activity, activity, PhoneLoginActivity::class.java)
        }
        scope.cancel()
    }
    return ver
}

/**
 * Uses runCatching and an explicit null check on the top activity; the result is the same as the
 * let-based DynamicVM version.
 */
suspend fun HomeSortViewModel.queryVerSekKillGoodsApiCall(
    scope: CoroutineScope, limitId: String
): ApiResult<List<SecKillGoodBean>> {
    val result = kotlin.runCatching {
        repoD.querySecKillGoods(limitId,"100")
    }.getOrElse {
        return ApiException.from(it).toApiResult()
    }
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
        // Cancels only the given scope; the function itself still returns the result afterwards.
        scope.cancel()
    }
    return result
}
