/*
 * Loads coupon details for the coupon ids in list through vm.repoD and returns the ApiResult. An
 * error thrown by the request is turned into a returned result by ApiException instead of
 * propagating. On the session-expired code it also blanks the stored credentials and head info,
 * opens the login screen and cancels the receiver scope.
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

suspend fun CoroutineScope.couponsDetailsCall(
    list: List<SubData>,
    vm: DynamicVM,

): ApiResult<List<CouponEntity>> {
    val result = try {
        val dataIds = mutableListOf<String>()
        // Ids keep the order of list, duplicates included, and an empty list still makes the
        // request.
        list.map { dataIds.add(it.couponId) }
        vm.repoD.queryCouponsDetails(dataIds)
    } catch (e: Throwable) {
        return ApiException.from(e).toApiResult()
    }
    // Session expired: clear the stored login data and go back to the login screen
    if (result.code == 987654322){
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        ActivityStackManager.getInstance().getTopActivity()
            ?.let { CommonUtils.finishAndStartActivity(it, it, PhoneLoginActivity::class.java) }
        cancel()
    }
    return result

}
