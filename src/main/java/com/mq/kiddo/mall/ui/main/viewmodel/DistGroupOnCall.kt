/*
 * Queries group-buy items through vm.repoD with the given request body and returns the ApiResult.
 * An error thrown by the request is converted into a returned result by ApiException. The
 * session-expired code blanks stored login data and opens the login screen.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import app.util.CommonUtils
import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.entity.GroupOnRequestBody
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.GroupOnBean
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

//查询团购组件商品
suspend fun CoroutineScope.distGroupOnCall(
    vm: DynamicVM,
    body: GroupOnRequestBody
): ApiResult<List<GroupOnBean>> {
    val result = try {
        vm.repoD.queryDistGroupOnByIds(body)
    } catch (e: Throwable) {
        return ApiException.from(e).toApiResult()
    }

    // Session expired: clear the stored login data and go back to the login screen
    if (result.code == 987654322) {
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        ActivityStackManager.getInstance().getTopActivity()
            ?.let { CommonUtils.finishAndStartActivity(it, it, PhoneLoginActivity::class.java) }
        // cancel() marks the receiver scope as cancelled without throwing, so the result below is
        // still returned. Later suspension points in that scope end with cancellation.
        cancel()
    }
    return result

}
