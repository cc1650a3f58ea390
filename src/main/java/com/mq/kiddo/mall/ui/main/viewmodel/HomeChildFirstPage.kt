/*
 * Queries first-level page data for an id on the IO dispatcher and returns the ApiResult. The body
 * is the same as loadHomeConfigFirstPage: a repository exception becomes an error result, and code
 * 987654322 clears saved login state, routes the top activity to phone login and cancels the
 * scope.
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
suspend fun HomeSortViewModel.loadHomeChildFirstPage(
    id: String
): ApiResult<ReleasePageBean> {

    return withContext(Dispatchers.IO) {
        val result = try {
            // The id is sent to the repository as given, with no check for an empty value.
            repo.queryReleaseFirstPage(id)
        } catch (e: Throwable) {
            // This early return skips the code 987654322 handling, so an exception never clears
            // credentials.
            return@withContext ApiException.from(e).toApiResult()
        }
        // 清除登录信息，跳转登录页并取消当前协程
        if (result.code == 987654322) {
            CommonUtils.fillUserCredentials(Setting, "", "", "", "")
            CommonUtils.fillHeadInfo(Setting, "",false)
            ActivityStackManager.getInstance().getTopActivity()?.let {
                CommonUtils.finishAndStartActivity(it, it, PhoneLoginActivity::class.java)
            }
            cancel()
        }
        result
    }
}
