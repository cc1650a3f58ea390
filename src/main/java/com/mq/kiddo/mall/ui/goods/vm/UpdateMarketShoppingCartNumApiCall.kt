package com.mq.kiddo.mall.ui.goods.vm

import android.content.Intent
import app.core.activity.ActivityStackManager
import app.core.base.exception.toExceptionResult
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.entity.GoodsMNCartRequestBody
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * 修改数量
 */
suspend fun GoodsMNViewModel.updateMarketShoppingCartNumApiCall(
    scope: CoroutineScope, body: GoodsMNCartRequestBody
): ApiResult<String> {
    val resultValue = try {
        repo.updateMarketShoppingCartNum(body)
    } catch (e: Throwable) {
        // Exceptions from the update become an ApiResult, so the caller checks the code rather
        // than catching.
        return e.toExceptionResult().toApiResult()
    }
    // Session expired: clear the stored login and send the user back to the login screen
    if (resultValue.code == 987654322) {
        Setting.fillUserCredentials("", "", "", "")
        Setting.fillHeadInfo("", false)
        val activity = ActivityStackManager.getInstance().topActivity
        if (null != activity) {
            activity.startActivity(Intent(activity, PhoneLoginActivity::class.java))
        }
        // The scope is cancelled whether or not the login screen was opened; resultValue is still
        // returned.
        scope.cancel()
    }
    return resultValue
}
