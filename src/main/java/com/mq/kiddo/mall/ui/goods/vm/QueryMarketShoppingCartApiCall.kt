package com.mq.kiddo.mall.ui.goods.vm

import android.content.Intent
import app.core.activity.ActivityStackManager
import app.core.base.exception.toExceptionResult
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.goods.bean.MNCartEntity
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * 查询购物车
 */
suspend fun GoodsMNViewModel.queryMarketShoppingCartApiCall(
    scope: CoroutineScope, id: String
): ApiResult<List<MNCartEntity>> {
    val resultValue = try {
        repo.queryMarketShoppingCart(id, "1")
    } catch (e: Throwable) {
        // Request failures of any kind are returned as an ApiResult rather than rethrown to the
        // caller.
        return e.toExceptionResult().toApiResult()
    }
    // Session expired: clear the stored login and send the user back to the login screen
    if (resultValue.code == 987654322) {
        Setting.fillUserCredentials("", "", "", "")
        Setting.fillHeadInfo("", false)
        val activity = ActivityStackManager.getInstance().topActivity
        // Without a top activity, credentials are still cleared but no login screen opens.
        if (null != activity) {
            activity.startActivity(Intent(activity, PhoneLoginActivity::class.java))
        }
        scope.cancel()
    }
    return resultValue
}
