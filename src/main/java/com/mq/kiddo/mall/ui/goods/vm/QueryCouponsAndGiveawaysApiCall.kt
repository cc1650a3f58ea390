package com.mq.kiddo.mall.ui.goods.vm

import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.entity.CouponEntity
import com.mq.kiddo.mall.entity.CouponRequestBody
import com.mq.kiddo.mall.entity.CouponRequestItem
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import app.base.core.exception.ApiException
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun GoodsDetailVM.queryCouponsAndGiveawaysApiCall(
    scope: CoroutineScope,
    id: String,
): ApiResult<List<CouponEntity>> {
    return try {
        // The body is built inside try, so a failure while constructing it also becomes an error
        // result rather than a throw.
        var body = CouponRequestBody(
            50, CouponRequestItem(id)
        )
        repo.goodsAvailableCoupons(body)
    } catch (e: Throwable) {
        // Returns straight from the function, so thrown errors never trigger the logout handling
        // below.
        return ApiException.from(e).toResult()
    }.also {
        // Login no longer valid: clear the stored session and open the login screen
        if (it.code == 987654322) {
            CommonUtils.fillUserCredentials(Setting, "", "", "", "")
            CommonUtils.fillHeadInfo(Setting, "", false)
            val activity = ActivityStackManager.getInstance().topActivity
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
