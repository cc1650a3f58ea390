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
 * Failures become an error result; any other response is returned unchanged, even after the user
 * has been logged out.
 */
suspend fun GoodsDetailVM.addItemPreHotRemindCall(
    scope: CoroutineScope,
    itemId: String
): ApiResult<String> {
    val result = try {
        repo.addItemPreHotRemind(itemId)
    } catch (e: Throwable) {
        return ApiException.fromThrowable(e).cast<String, String>()
    }
    // Session no longer valid: reset login data, open the login screen and stop the scope
    if (result.code == 987654322) {
        CommonUtils.clearLoginInfo(Setting, "", "", "", "")
        CommonUtils.clearLoginState(Setting, "", false)
        val activity = ActivityStackManager.getInstance().currentActivity()
        // With no current activity, the login data is still cleared but no login screen opens.
        if (activity != null) {
            CommonUtils.startActivity(activity, activity, PhoneLoginActivity::class.java)
        }
        scope.cancel()
    }
    return result
}
