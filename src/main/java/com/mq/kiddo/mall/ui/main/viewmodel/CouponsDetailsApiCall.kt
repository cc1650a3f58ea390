/*
 * Gathers each sub item's couponId, asks the repository in repoD for the details of those coupons
 * and returns the ApiResult. Any thrown error becomes an ApiResult through ApiException instead of
 * escaping. A result with code 987654322 also clears the stored credentials and header info, swaps
 * the top activity for PhoneLoginActivity and cancels scope.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.api.ApiException
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.entity.CouponEntity
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.SubData
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun requestCouponsDetails(
    scope: CoroutineScope,
    viewModel: HomeSortViewModel,
    list: List<SubData>,
): ApiResult<List<CouponEntity>> {
    val result: ApiResult<List<CouponEntity>> = try {
        // Ids keep the order of list, with duplicates included, and an empty list sends an empty
        // id list.
        val idList = arrayListOf<String>()
        for (item in list){
            idList.add(item.couponId)
        }
        viewModel.repoD.queryCouponsDetails(idList)
    } catch (error: Throwable) {
        val apiException = ApiException.from(error)
        // Returning early skips the code check below, so only results that the repository returns
        // can trigger the logout steps.
        return apiException.toApiResult<List<CouponEntity>>()
    }
    // Login no longer valid: clear stored login data, open the login screen and stop the scope
    if (result.code == 987654322) {
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        val topActivity = ActivityStackManager.getInstance().topActivity
        topActivity?.let { activity ->
            CommonUtils.finishAndStartActivity(activity, activity, PhoneLoginActivity::class.java)
        }
        scope.cancel()
    }
    return result
}
