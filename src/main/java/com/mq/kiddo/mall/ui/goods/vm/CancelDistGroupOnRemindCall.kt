package com.mq.kiddo.mall.ui.goods.vm

import app.core.activity.ActivityStackManager
import app.exception.ApiException
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun GoodsDetailVM.cancelDistGroupOnRemindCall(
    scope: CoroutineScope,
    itemId: String,
    activityId: String,
): ApiResult<Any> {
    // Any throwable from the repository, cancellation included, is returned as an error result
    // rather than thrown.
    val result = try {
        repo.cancelDistGroupOnRemind(itemId, activityId)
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
        // The result is still returned after cancelling, and the next suspension point in this
        // scope throws.
        scope.cancel()
    }
    return result
}
