/*
 * Fetches the Mine page menu list from homeRepo as an ApiResult. Errors thrown by the request are
 * converted to a result, and code 987654322 clears the stored login state, redirects to phone
 * login and cancels the caller.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.api.ApiException
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.MineMenuListBean
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.cancel
import kotlin.coroutines.coroutineContext

internal suspend fun MineViewModel.queryMenuListApiCall(): ApiResult<List<MineMenuListBean>> {
    val apiResult = try {
        homeRepo.queryMenuList()
    } catch (e: Throwable) {
        return ApiException.from(e).toApiResult<List<MineMenuListBean>>()
    }
    // Server code 987654322: clear saved login data and open the login screen
    if (apiResult.code == 987654322) {
        // Both calls pass empty values, so the stored fields are blanked before the redirect
        // below.
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        ActivityStackManager.getInstance().topActivity?.run {
            CommonUtils.finishAndStartActivity(this, this, PhoneLoginActivity::class.java)
        }
        coroutineContext.cancel()
    }
    return apiResult
}
