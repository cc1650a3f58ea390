/*
 * Requests details for the coupons named in a list of SubData entries through model.repoD and
 * returns the ApiResult. A thrown error becomes an error result. The code 987654322 triggers the
 * same credential reset, login redirect and scope cancellation as the other calls here before the
 * result is returned.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import app.util.CommonUtils
import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.entity.CouponEntity
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.SubData
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun HomeViewModel.queryCouponsDetailsApiCall(
    list: List<SubData>,
    model: HomeViewModel,
    scope: CoroutineScope
): ApiResult<List<CouponEntity>> {
    val couponIds = ArrayList<String>()
    val result = try {
        // Each entry adds its couponId in list order, and duplicates are kept. An empty list still
        // sends an empty ID list. Because the list is built inside try, a failure here also comes
        // back as an error result.
        list.forEach {
            couponIds.add(it.couponId)
        }
        model.repoD.queryCouponsDetails(couponIds)

    } catch (e: Throwable) {
        return ApiException.from(e).toApiResult()
    }

    if (987654322 == result.code) {
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")

        CommonUtils.fillHeadInfo(Setting, "", false)

        ActivityStackManager.getInstance().topActivity?.let {
            CommonUtils.finishAndStartActivity(it, it, PhoneLoginActivity::class.java)
        }
        // Cancellation comes after the redirect, and the result is still returned to the caller.
        scope.cancel()
    }
    return result
}
