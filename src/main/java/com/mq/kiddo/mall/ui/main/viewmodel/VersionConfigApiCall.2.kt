package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.VersionBean
import com.mq.kiddo.mall.utils.Setting

import app.util.CommonUtils
import com.mq.kiddo.api.ApiException
import app.core.activity.ActivityStackManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class VersionConfigApiCall(private val repo: HomeViewModel) {

    /**
     * Any Throwable from the request becomes an error result, so callers get a result instead of
     * an exception.
     */
    suspend fun call(scope: CoroutineScope): ApiResult<VersionBean?> {
        val result = try {
            repo.repo.versionState()
        } catch (e: Throwable) {
            return ApiException.from(e).toApiResult()
        }
        // Only this one code triggers logout; every other code, including success, passes through
        // unchanged.
        when (result.code) {
            // Reset the stored user state and open the login screen
            987654322 -> {
                with(Setting) {
                    CommonUtils.fillUserCredentials(this, "", "", "", "")
                    CommonUtils.fillHeadInfo(this, "", false)
                }
                // With no top activity, the stored state is still cleared but no screen opens.
                ActivityStackManager.getInstance().getTopActivity()?.let {
                    CommonUtils.finishAndStartActivity(it, it, PhoneLoginActivity::class.java)
                }
                // The result is still returned after this, since no suspension point follows the
                // cancel.
                scope.cancel()
            }
        }
        return result
    }
}
