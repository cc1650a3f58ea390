package com.mq.kiddo.mall.ui.goods.vm

import app.core.activity.ActivityStackManager
import app.core.base.net.toApiException
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.goods.bean.DistGroupProgressBean
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * Fetches progress for one item and template pair; failures are returned as an ApiResult, never
 * thrown.
 */
suspend fun CoroutineScope.distGroupProgressApiCall(
    vm: GoodsDetailVM,
    itemId: String,
    templateId: String
): ApiResult<DistGroupProgressBean> {
   return try {
        vm.repo.queryDistGroupProgress(itemId, templateId)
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
                // Called only after the login data is cleared and the login page opened.
                this@distGroupProgressApiCall.cancel()
            }

        }
    }
}
