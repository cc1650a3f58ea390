package com.mq.kiddo.mall.ui.goods.vm

import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.goods.bean.GoodPriceInfoBean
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
 * Runs the price query and, on the session-expired code, logs the user out before handing the same
 * result back.
 */
suspend fun CoroutineScope.queryGoodsPriceInfo(
    viewModel: GoodsMNViewModel,
        id: String
): ApiResult<ArrayList<GoodPriceInfoBean>> {
    val result = try {
        viewModel.repoD.queryPriceInfo(id)
    } catch (t: Throwable) {
        // Every Throwable becomes an error result and returns early, so the session check below
        // runs only on a server response.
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
            cancel()

        }
        else -> {}
    }
    return result
}
