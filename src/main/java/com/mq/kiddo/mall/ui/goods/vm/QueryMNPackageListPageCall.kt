package com.mq.kiddo.mall.ui.goods.vm

import android.content.Intent
import app.core.activity.ActivityStackManager
import app.core.base.exception.toExceptionResult
import com.mq.kiddo.api.ApiResultWithPage
import com.mq.kiddo.mall.entity.GoodsMNRequestBody
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * Any Throwable from the request is turned into a page result, so failures come back as a value
 * instead of being thrown.
 */
suspend fun GoodsMNViewModel.queryMNPackageListPageCall(
    scope: CoroutineScope, body: GoodsMNRequestBody
): ApiResultWithPage<List<GoodsEntity>> {
    val resultValue = try {
        repo.queryMNPackageList(body)
    } catch (e: Throwable) {
        return e.toExceptionResult().toPageResult()
    }
    // Session expired: clear the stored login and send the user back to the login screen
    if (resultValue.code == 987654322) {
        Setting.fillUserCredentials("", "", "", "")
        Setting.fillHeadInfo("", false)
        val activity = ActivityStackManager.getInstance().topActivity
        if (null != activity) {
            activity.startActivity(Intent(activity, PhoneLoginActivity::class.java))
        }
        // Cancelling the caller's scope stops its remaining work; the result is still returned.
        scope.cancel()
    }
    return resultValue
}
