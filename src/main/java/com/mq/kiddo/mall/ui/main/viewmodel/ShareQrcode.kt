/*
 * Asks goodRepo on the IO dispatcher for a share code for an id and type, and returns the
 * ApiResult unchecked, so the caller handles success and errors. It follows the same path as
 * shareLinkApiCall: thrown errors become an error ApiResult, and the session-expiry code resets
 * the stored login and opens the login screen.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import app.util.CommonUtils
import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException

suspend fun WebViewModel.shareQrcodeApiCall(
    id: String,
    type: String
): ApiResult<String> = withContext(Dispatchers.IO) {
    val data = try {
        goodRepo.generateShareCode(id, type)
    } catch (e: Throwable) {
        return@withContext ApiException.from(e).toApiResult()
    }
    // Session expired: clear the stored login and send the user to the login screen
    if (data.code == 987654322) {
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        ActivityStackManager.getInstance().topActivity?.let {
            CommonUtils.finishAndStartActivity(
                it,
                it,
                PhoneLoginActivity::class.java
            )
        }
        this.cancel()
    }
    // Any code other than the session-expiry one, non-200 included, is returned here unchanged for
    // the caller to check.
    data
}
