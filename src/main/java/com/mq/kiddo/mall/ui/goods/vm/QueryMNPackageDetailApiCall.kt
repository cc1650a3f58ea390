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

suspend fun CoroutineScope.queryMNPackageDetail(
    viewModel: GoodsMNViewModel,
        id: String
): ApiResult<MNPackageDTO> {
    val result = try {
        viewModel.repo.queryMNPackageDetail(id)
    } catch (t: Throwable) {
        // Failures are turned into an error result and returned at once, so logout below never
        // runs for a thrown error.
        return t.toApiException().toApiResult()
    }

    when (result.code) {

        // session expired: clear login state and open the login screen
        987654322 -> {
            fillUserCredentials(Setting,"", "","","")
            fillHeadInfo(Setting,"", false)
            // If no activity is on top, navigation is skipped, but stored credentials are still
            // cleared and the scope still cancelled.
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
