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

suspend fun CoroutineScope.queryItemPreHotRemindStatusCall(
    vm: GoodsDetailVM, itemId: String,
): ApiResult<Boolean> {
    // Failures become an error result via ApiException.handle, so this function returns instead of
    // throwing.
    val result = try {
        vm.repo.queryItemPreHotRemindStatus(itemId)
    } catch (e: Throwable) {
        return ApiException.handle(e).toResult()
    }
    // This code forces a logout: clear the saved login data, open the login screen and cancel the scope
    if (result.code == 987654322) {
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        // If no activity is on top, no screen is opened.
        val curActivity: Activity? = ActivityStackManager.getInstance().topActivity
        if (curActivity != null) {
            CommonUtils.finishAndStartActivity(
                curActivity,
                curActivity,
                PhoneLoginActivity::class.java
            )
        }
        // The scope is cancelled, yet the result is still returned.
        cancel()
    }
    return result
}
