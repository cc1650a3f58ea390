package com.mq.kiddo.mall.ui.goods.vm

import app.core.activity.ActivityStackManager
import app.exception.ApiException
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * The repository call never throws out of here, because every failure is returned as an error
 * result that the caller must check.
 */
suspend fun GoodsDetailVM.addDistGroupOnRemindCall(
    scope: CoroutineScope,
    itemId: String,
    activityId: String
): ApiResult<Any> {
    val result = try {
        repo.addDistGroupOnRemind(itemId, activityId)
    } catch (e: Throwable) {
        return ApiException.fromThrowable(e).cast<Any, Any>()
    }
    // Session no longer valid: reset login data, open the login screen and stop the scope
    if (result.code == 987654322) {
        CommonUtils.clearLoginInfo(Setting, "", "", "", "")
        CommonUtils.clearLoginState(Setting, "", false)
        val activity = ActivityStackManager.getInstance().currentActivity()
        if (activity != null) {
            CommonUtils.startActivity(activity, activity, PhoneLoginActivity::class.java)
        }
        // The result is still returned after cancelling, and code in this scope fails at its next
        // suspension point.
        scope.cancel()
    }
    return result
}
