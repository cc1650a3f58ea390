/*
 * Loads the home broadcast configuration on the IO dispatcher and returns it as an ApiResult. An
 * exception from the repository is converted into an ApiResult rather than rethrown. A response
 * code of 987654322 first wipes the saved credentials and header state, replaces the top activity
 * with phone login, and cancels the scope.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.api.ApiException
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.HomeFlowBean
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

// 首页广播配置
suspend fun HomeSortViewModel.loadHomeBroadcastConfig(): ApiResult<HomeFlowBean> {

    return withContext(Dispatchers.IO) {
        val result = try {
            repo.homeBroadcastConfig()
        } catch (e: Throwable) {
            // The labelled return makes the converted error the withContext value, so the code
            // check below is skipped for it.
            return@withContext ApiException.from(e).toApiResult()
        }
        // 清除登录信息，跳转登录页并取消当前协程
        if (result.code == 987654322) {
            CommonUtils.fillUserCredentials(Setting, "", "", "", "")
            CommonUtils.fillHeadInfo(Setting, "",false)
            ActivityStackManager.getInstance().getTopActivity()?.let {
                CommonUtils.finishAndStartActivity(it, it, PhoneLoginActivity::class.java)
            }
            // Execution continues after cancel(), so the result is still the block's value.
            cancel()
        }
        result
    }
}
