package com.mq.kiddo.mall.ui.goods.vm

import app.core.activity.ActivityStackManager
import app.core.base.net.toApiException
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.goods.bean.GoodsGiveawayEntity
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun CoroutineScope.giveawayApiCall(
    vm: GoodsDetailVM,
    id: String
): ApiResult<List<GoodsGiveawayEntity>> = try {
    // Any throwable becomes an ApiResult, so callers get a result instead of an exception.
    vm.repo.queryGoodsGiveaways(id)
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
            // Cancellation runs last, after credentials are cleared and the login page is opened.
            this@giveawayApiCall.cancel()
        }

    }
}
