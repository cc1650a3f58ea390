/*
 * Fetches seckill entries for a request body through repoD and returns them as an ApiResult,
 * converting any thrown error with ApiException instead of rethrowing it. Result code 987654322
 * triggers a logout-and-login flow before the result is returned.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import android.content.Intent
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import com.mq.kiddo.api.ApiException
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.entity.SecKillRequestBody
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.SecKillBean
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

internal suspend fun HomeViewModel.querySecKillApiCall(scope: CoroutineScope, body: SecKillRequestBody): ApiResult<List<SecKillBean>> {
    return (try {
        repoD.querySecKillByIds(body)
    } catch (e: Throwable) {
        ApiException.from(e).toApiResult()
    }).apply {
        //如果token过期
        if (this.code == 987654322) {
            //清空用户信息数据
            CommonUtils.fillUserCredentials(Setting, "", "", "", "")
            CommonUtils.fillHeadInfo(Setting, "", false)//删除昵称头像等

            // Runs only when a top activity exists; with none, the stored user data is still reset
            // and the scope is still cancelled.
            ActivityStackManager.getInstance().getTopActivity()?.let {
                it.startActivity(Intent(it, PhoneLoginActivity::class.java))
            }
            scope.cancel()
        }
    }
}
