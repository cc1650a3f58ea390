package com.mq.kiddo.mall.ui.main.viewmodel

import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

/**
 * Runs on the IO dispatcher. Any thrown error becomes an error result instead of propagating, so
 * callers only see ApiResult values.
 */
private suspend fun HomeSortViewModel.cancelGroupOnRemindApiCall(
    itemId: String,
    activityId: String?
): ApiResult<Any> =
    withContext(Dispatchers.IO) {
        val result = try {
            repoD.cancelGroupOnRemind(itemId, activityId)
        } catch (e: Throwable) {
            // Returning here skips the login-code check below.
            return@withContext ApiException.from(e).toApiResult()
        }
        // Code 987654322: reset the stored user data, open the login screen and cancel this scope
        if (result.code == 987654322) {
            CommonUtils.fillUserCredentials(Setting, "", "", "", "")
            CommonUtils.fillHeadInfo(Setting, "", false)
            val topActivity = ActivityStackManager.getInstance().getTopActivity()
            topActivity?.run {
                CommonUtils.finishAndStartActivity(this, this, PhoneLoginActivity::class.java)
            }
            // Cancelling this scope makes withContext throw CancellationException, so the caller
            // never receives result.
            cancel()
        }
        result
    }
