package com.mq.kiddo.mall.ui.goods.vm

import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.goods.bean.GoodsFeaturedEntity
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import app.base.core.exception.ApiException
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun GoodsDetailVM.goodsFeaturedApiCall(
    scope: CoroutineScope,
    id: String,
): ApiResult<List<GoodsFeaturedEntity>> {
    return try {
        repo.goodsFeatured(id)
    } catch (e: Throwable) {
        // This return leaves the function directly, so `.also` runs only on results the repository
        // returned, never on exceptions.
        return ApiException.from(e).toResult()
    }.also {
        // Login no longer valid: clear the stored session and open the login screen
        if (it.code == 987654322) {
            CommonUtils.fillUserCredentials(Setting, "", "", "", "")
            CommonUtils.fillHeadInfo(Setting, "", false)
            val activity = ActivityStackManager.getInstance().topActivity
            // The session is cleared even when no activity is on top to show the login screen.
            if (activity != null)
                CommonUtils.finishAndStartActivity(
                    activity,
                    activity,
                    PhoneLoginActivity::class.java
                )
            scope.cancel()
        }
    }
}
