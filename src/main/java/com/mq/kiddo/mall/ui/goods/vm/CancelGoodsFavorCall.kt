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
 * Only the repository call is guarded, so failures arrive as an error result and the caller must
 * check its code.
 */
suspend fun GoodsDetailVM.cancelGoodsFavorCall(
    scope: CoroutineScope,
    itemId: String
): ApiResult<Boolean> {
    val result = try {
        repo.cancelGoodsFavor(itemId)
    } catch (e: Throwable) {
        return ApiException.fromThrowable(e).cast<Boolean, Boolean>()
    }
    // Session no longer valid: reset login data, open the login screen and stop the scope
    if (result.code == 987654322) {
        CommonUtils.clearLoginInfo(Setting, "", "", "", "")
        CommonUtils.clearLoginState(Setting, "", false)
        val activity = ActivityStackManager.getInstance().currentActivity()
        // Without a current activity, the login data is still cleared but no screen opens.
        if (activity != null) {
            CommonUtils.startActivity(activity, activity, PhoneLoginActivity::class.java)
        }
        scope.cancel()
    }
    return result
}
