package com.mq.kiddo.mall.ui.goods.vm

import android.app.Activity
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import app.core.base.api.ApiException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun CoroutineScope.receiveCouponCall(vm: GoodsDetailVM, id: String): ApiResult<String> {
    // Errors thrown by the repository are returned as a result, so the caller never has to catch
    // them.
    val result = try {
        vm.repo.receiveCoupon(id)
    } catch (e: Throwable) {
        return ApiException.handle(e).toResult()
    }
    // This code forces a logout: clear the saved login data, open the login screen and cancel the scope
    if (result.code == 987654322) {
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        // Without a top activity, the login screen is not opened.
        val curActivity: Activity? = ActivityStackManager.getInstance().topActivity
        if (curActivity != null) {
            CommonUtils.finishAndStartActivity(
                curActivity,
                curActivity,
                PhoneLoginActivity::class.java
            )
        }
        // The result is still returned after the scope is cancelled.
        cancel()
    }
    return result
}
