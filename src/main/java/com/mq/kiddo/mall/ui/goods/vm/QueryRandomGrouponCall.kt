package com.mq.kiddo.mall.ui.goods.vm

import android.app.Activity
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.goods.bean.GrouponListEntity
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import app.core.base.api.ApiException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun CoroutineScope.queryRandomGrouponCall(
    vm: GoodsDetailVM, templateId: String,
    itemId: String,
): ApiResult<GrouponListEntity> {
    // Every throwable, of any type, is turned into a returned error result rather than propagated.
    val result = try {
        vm.repo.queryRandomGroupon(templateId, itemId)
    } catch (e: Throwable) {
        return ApiException.handle(e).toResult()
    }
    // This code forces a logout: clear the saved login data, open the login screen and cancel the scope
    if (result.code == 987654322) {
        // Saved login data is cleared before the login screen opens.
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        val curActivity: Activity? = ActivityStackManager.getInstance().topActivity
        if (curActivity != null) {
            CommonUtils.finishAndStartActivity(
                curActivity,
                curActivity,
                PhoneLoginActivity::class.java
            )
        }
        // cancel() only marks the receiver scope cancelled, so the result below is still returned.
        cancel()
    }
    return result
}
