package com.mq.kiddo.mall.ui.goods.vm

import app.core.activity.ActivityStackManager
import app.core.base.net.toApiException
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.goods.bean.ItemLabels
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun CoroutineScope.itemLabelsApiCall(
    id: String,
    vm: GoodsDetailVM
): ApiResult<List<ItemLabels>> {
    // Each request list holds exactly one entry: this goods id, and the fixed value "1".
    val list = ArrayList<String>().apply { add(id) }
     val list2 = ArrayList<String>().apply { add("1") }
    // Errors come back as an ApiResult rather than being thrown.
    return try {
        vm.repo.queryGoodsItemLabels(list,list2)
    } catch (e: Throwable) {
        e.toApiException().toApiResult()
    }.apply {
        if (987654322 == code) {
            //登录失效: 清除登录信息, 跳转登录页并取消当前协程
            Setting.apply {
                fillUserCredentials("", "", "","")
                fillHeadInfo("", false)
                ActivityStackManager.getInstance().apply {
                    getTopActivity()?.also { finishAndStartActivity(it, it, PhoneLoginActivity::class.java) }
                }
                // This cancels the receiver scope, so work after this call in the same scope
                // stops.
                this@itemLabelsApiCall.cancel()
            }

        }
    }
}
