/*
 * Queries first-level page data for an id on the IO dispatcher and hands back the ApiResult.
 * Exceptions are converted into an error ApiResult. Code 987654322 resets the stored credentials
 * and header info, sends the top activity to phone login, then cancels the scope.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.api.ApiException
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.ReleasePageBean
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

// 查询一级页数据
suspend fun HomeSortViewModel.loadHomeConfigFirstPage(
    id: String
): ApiResult<ReleasePageBean> {

    return withContext(Dispatchers.IO) {
        val result = try {
            // Uses the same repository call as loadHomeChildFirstPage, so both return a
            // ReleasePageBean for the same id.
            repo.queryReleaseFirstPage(id)
        } catch (e: Throwable) {
            return@withContext ApiException.from(e).toApiResult()
        }
        // 清除登录信息，跳转登录页并取消当前协程
        if (result.code == 987654322) {
            CommonUtils.fillUserCredentials(Setting, "", "", "", "")
            CommonUtils.fillHeadInfo(Setting, "",false)
            ActivityStackManager.getInstance().getTopActivity()?.let {
                CommonUtils.finishAndStartActivity(it, it, PhoneLoginActivity::class.java)
            }
            // The credentials are reset before cancel(), so they are cleared even though the scope
            // is cancelled.
            cancel()
        }
        result
    }
}
