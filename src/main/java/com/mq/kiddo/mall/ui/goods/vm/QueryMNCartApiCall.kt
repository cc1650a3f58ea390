package com.mq.kiddo.mall.ui.goods.vm

import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.goods.bean.MNCartEntity
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import app.core.activity.ActivityStackManager
import app.common.util.helper.CommonHelper.fillHeadInfo
import app.common.util.helper.CommonHelper.fillUserCredentials
import app.common.util.helper.CommonHelper.finishAndStartActivity
import app.core.base.api.toApiException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun CoroutineScope.queryMNCart(
    viewModel: GoodsMNViewModel,
    id: String
): ApiResult<List<MNCartEntity>> {
    val result = try {
        viewModel.repo.queryMarketShoppingCart(id,"1")
    } catch (t: Throwable) {
        // Any Throwable becomes an error result and returns early, so the session check below sees
        // only server responses.
        return t.toApiException().toApiResult()
    }

    when (result.code) {

        // session expired: clear login state and open the login screen
        987654322 -> {
            fillUserCredentials(Setting,"", "","","")
            fillHeadInfo(Setting,"", false)
            ActivityStackManager.getInstance()
                    .getTopActivity()?.run {
                        finishAndStartActivity(this, this, PhoneLoginActivity::class.java)
                    }
            // The caller's scope is cancelled, yet the result is still returned; work in that
            // scope stops at its next suspension point.
            cancel()

        }
        else -> {}
    }
    return result
}
