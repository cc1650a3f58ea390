package com.mq.kiddo.mall.ui.goods.vm

import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.entity.CouponEntity
import com.mq.kiddo.mall.entity.CouponRequestBody
import com.mq.kiddo.mall.entity.CouponRequestItem
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting

import app.base.core.api.ApiException
import app.core.activity.ActivityStackManager
import app.util.CommonUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * Loads coupons usable for the goods id; any failure is returned as an error ApiResult, never
 * thrown.
 */
class GoodsAvailableCouponsApiCall(private val id: String,private val vm: GoodsDetailVM) {
    suspend operator fun invoke(scope: CoroutineScope): ApiResult<List<CouponEntity>> {
        val result = try {
            // The body wraps just this one goods id; its first argument is always 50.
            vm.repo.goodsAvailableCoupons(CouponRequestBody(50, CouponRequestItem(id)))
        } catch (e: Throwable) {
            // Any throwable from the request, not only API errors, becomes an error result here.
            return ApiException.fromThrowable(e).toResult()
        }
        // Login no longer valid: clear stored login data and go to the login screen
        if(result.code == 987654322){
            CommonUtils.fillUserCredentials(Setting, "","","","")
            CommonUtils.fillHeadInfo(Setting, "", false)
            // Without a top activity the login screen is not opened, though the login data is
            // still cleared.
            ActivityStackManager.getInstance().getTopActivity()?.run {
                CommonUtils.finishAndStartActivity(this,this,PhoneLoginActivity::class.java)
            }
            // Cancels the caller's scope; the coupon result is still returned to the caller.
            scope.cancel()
        }
        return result
    }
}
