package com.mq.kiddo.mall.ui.goods.vm

import android.app.Activity
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.mq.kiddo.mall.utils.Setting
import app.core.base.api.ApiException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import java.util.ArrayList

suspend fun CoroutineScope.querySelectMomentByGoodIdCall(
    vm: GoodsDetailVM,
    map:Map<String,Any>
): ApiResult<ArrayList<MomentEntity>> {
    // This call uses momentRepo, not repo. Failures come back as an error result, never as an
    // exception.
    val result = try {
        vm.momentRepo.querySelectMomentByGoodId(map)
    } catch (e: Throwable) {
        return ApiException.handle(e).toResult()
    }
    // This code forces a logout: clear the saved login data, open the login screen and cancel the scope
    if (result.code == 987654322) {
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        // A null top activity skips navigation but keeps the cleared login data.
        val curActivity: Activity? = ActivityStackManager.getInstance().topActivity
        if (curActivity != null) {
            CommonUtils.finishAndStartActivity(
                curActivity,
                curActivity,
                PhoneLoginActivity::class.java
            )
        }
        // Cancelling does not throw here, so the caller still gets this result.
        cancel()
    }
    return result
}
