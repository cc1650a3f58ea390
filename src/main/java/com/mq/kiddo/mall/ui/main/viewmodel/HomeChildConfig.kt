/*
 * Requests the home template configuration for the given key on the IO dispatcher and returns it
 * as an ApiResult. Any thrown error becomes an error ApiResult. Code 987654322 clears credentials
 * and header info, opens phone login over the top activity, and cancels the scope.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.api.ApiException
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.HomeConfig
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

// 首页模板接口
suspend fun HomeSortViewModel.loadHomeChildConfig(key: String): ApiResult<HomeConfig> {

    return withContext(Dispatchers.IO) {
        val result = try {
            // The key is passed to the repository unchanged.
            repo.homeConfig(key)
        } catch (e: Throwable) {
            return@withContext ApiException.from(e).toApiResult()
        }
        // 清除登录信息，跳转登录页并取消当前协程
        if (result.code == 987654322) {
            CommonUtils.fillUserCredentials(Setting, "", "", "", "")
            CommonUtils.fillHeadInfo(Setting, "",false)
            ActivityStackManager.getInstance().getTopActivity()?.let {
                // With no top activity the navigation is skipped, but the credentials are still
                // cleared and the scope still cancelled.
                CommonUtils.finishAndStartActivity(it, it, PhoneLoginActivity::class.java)
            }
            cancel()
        }
        result
    }
}
