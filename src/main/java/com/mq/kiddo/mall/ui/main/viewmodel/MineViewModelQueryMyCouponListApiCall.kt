/*
 * Requests the user's coupons for a given page and status from couponRepo and returns them as an
 * ApiResult. page and status are forwarded as they are, with no range check here. Thrown errors
 * become failed results, and code 987654322 forces a logout.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.api.ApiException
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.coupon.bean.MyCouponListBean
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.cancel
import java.util.ArrayList
import kotlin.coroutines.coroutineContext

internal suspend fun MineViewModel.queryMyCouponListApiCall(page: Int, status: Int): ApiResult<ArrayList<MyCouponListBean>> {
    val apiResult = try {
        couponRepo.queryMyCouponList(page, status)
    } catch (e: Throwable) {
        return ApiException.from(e).toApiResult<ArrayList<MyCouponListBean>>()
    }
    // Server code 987654322: clear saved login data and open the login screen
    if (apiResult.code == 987654322) {
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        ActivityStackManager.getInstance().topActivity?.run {
            CommonUtils.finishAndStartActivity(this, this, PhoneLoginActivity::class.java)
        }
        // Cancelling comes after the redirect and apiResult is still returned, but work after the
        // caller's next suspension point will not run.
        coroutineContext.cancel()
    }
    return apiResult
}
