package com.mq.kiddo.mall.ui.goods.vm

import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.goods.bean.GoodsCommitBody
import com.mq.kiddo.mall.ui.goods.bean.OrderConformBean
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import app.base.core.exception.ApiException
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * Sends body through repo.goodsCommit. Failures come back as error results instead of exceptions,
 * and only a returned result can trigger the logout below.
 */
suspend fun GoodsDetailVM.goodsGrouponCommitApiCall(
    scope: CoroutineScope,
    body: GoodsCommitBody,
): ApiResult<OrderConformBean> {
    return try {
        repo.goodsCommit(body)
    } catch (e: Throwable) {
        return ApiException.from(e).toResult()
    }.also {
        // Login no longer valid: clear the stored session and open the login screen
        if (it.code == 987654322) {
            CommonUtils.fillUserCredentials(Setting, "", "", "", "")
            CommonUtils.fillHeadInfo(Setting, "", false)
            val activity = ActivityStackManager.getInstance().topActivity
            if (activity != null)
                CommonUtils.finishAndStartActivity(
                    activity,
                    activity,
                    PhoneLoginActivity::class.java
                )
            // Stops further work in scope once the session is wiped. Later suspension points there
            // end with cancellation.
            scope.cancel()
        }
    }
}
