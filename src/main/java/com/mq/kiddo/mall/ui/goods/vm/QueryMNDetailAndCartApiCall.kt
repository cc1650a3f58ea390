package com.mq.kiddo.mall.ui.goods.vm

import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.goods.bean.MNPackageDTO
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import app.core.activity.ActivityStackManager
import app.common.util.helper.CommonHelper.fillHeadInfo
import app.common.util.helper.CommonHelper.fillUserCredentials
import app.common.util.helper.CommonHelper.finishAndStartActivity
import app.core.base.api.toApiException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun CoroutineScope.queryMNPackageDetailForCart(
    viewModel: GoodsMNViewModel,
    id: String
): ApiResult<MNPackageDTO> {
    val result = try {
        viewModel.repo.queryMNPackageDetail(id)
    } catch (t: Throwable) {
        // Thrown errors, cancellation included, return early as an error result, so only a server
        // response reaches the session check.
        return t.toApiException().toApiResult()
    }

    when (result.code) {

        // session expired: clear login state and open the login screen
        987654322 -> {
            fillUserCredentials(Setting,"", "","","")
            fillHeadInfo(Setting,"", false)
            // With no activity on top nothing is opened, but the login state is still cleared and
            // the scope cancelled.
            ActivityStackManager.getInstance()
                    .getTopActivity()?.run {
                        finishAndStartActivity(this, this, PhoneLoginActivity::class.java)
                    }
            cancel()

        }
        else -> {}
    }
    return result
}
