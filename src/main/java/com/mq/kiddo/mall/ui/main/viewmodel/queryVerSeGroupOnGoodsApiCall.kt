/*
 * Loads the goods of one group-on activity, identified by limitId, through repoD. There are two
 * copies, one on DynamicVM and one on HomeSortViewModel. Both turn a thrown failure into an error
 * ApiResult and handle code 987654322 by clearing login data, opening PhoneLoginActivity and
 * cancelling the passed scope. They differ only in how they catch the failure: try/catch or
 * runCatching.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.GroupOnGoodBean
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.api.ApiException
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun DynamicVM.queryVerSeGroupOnGoodsApiCall(scope: CoroutineScope, limitId: String): ApiResult<List<GroupOnGoodBean>> {
    val ver: ApiResult<List<GroupOnGoodBean>> = try {
        // The second argument is always the fixed string "100"; callers cannot change it.
        repoD.queryGroupOnGoods(limitId, "100")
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
 * Same flow as the DynamicVM version, and it also calls repoD, so the two must be changed together
 * to keep behaviour in step.
 */
suspend fun HomeSortViewModel.queryVerSeGroupOnGoodsApiCall(
    scope: CoroutineScope, limitId: String
): ApiResult<List<GroupOnGoodBean>> {
    val result = kotlin.runCatching {
        repoD.queryGroupOnGoods(limitId,"100")
    }.getOrElse {
        // getOrElse is inline, so this return leaves the whole function with the error result and
        // the code check below is skipped.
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
        // Cancelling comes after navigation, so the login screen is started even though work in
        // the scope is then stopped; the result is still returned to the caller.
        scope.cancel()
    }
    return result
}
