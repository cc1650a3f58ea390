package com.mq.kiddo.mall.ui.goods.vm

import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.api.ApiException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun CoroutineScope.isDistGroupLeaderApiCall(vm: GoodsDetailVM): ApiResult<Boolean> {
    val result = try {
        vm.repo.queryIsDistGroupLeader()
    } catch (e: Throwable) {
        return ApiException.handle(e).toApiResult()
    }

    // Session rejected by the server: clear the stored login, open the login screen and stop this scope
    if (result.code == 987654322) {
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        ActivityStackManager.getInstance().getTopActivity()?.let { parent ->
            CommonUtils.finishAndStartActivity(parent, parent, PhoneLoginActivity::class.java)
        }
        cancel()
    }

    return result
}
