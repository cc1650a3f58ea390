package com.mq.kiddo.mall.ui.goods.vm

import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import app.core.activity.ActivityStackManager
import app.common.util.helper.CommonHelper.fillHeadInfo
import app.common.util.helper.CommonHelper.fillUserCredentials
import app.common.util.helper.CommonHelper.finishAndStartActivity
import app.core.base.api.toApiException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * Sends the remind request; on the session-expired code it clears the login, opens the login
 * screen and cancels the caller.
 */
suspend fun CoroutineScope.goodRemindApiCall(viewModel: GoodsMNViewModel,skuId: String, itemId: String): ApiResult<String> {
    val result = try {
        viewModel.repo.goodRemind(skuId,itemId)
    } catch (t: Throwable) {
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
            // Cancelling does not throw here, so the result is still returned, and the caller's
            // coroutine stops at its next suspension point.
            cancel()
        }
        else -> {
        }
    }
    return result
}
