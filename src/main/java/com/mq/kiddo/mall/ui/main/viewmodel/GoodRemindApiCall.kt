/*
 * Sends a reminder request for an item, with an optional SKU id, on the IO dispatcher and returns
 * the server's string result. It follows the same steps as the order broadcast call: a thrown
 * error becomes a failure result, and the special code clears the stored user data and opens the
 * login screen.
 */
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

//预约提醒
private suspend fun HomeSortViewModel.goodRemindApiCall(
    skuId: String?,
    itemId: String
): ApiResult<String> =
    withContext(Dispatchers.IO) {
        val result = try {
            // skuId may be null and is passed on to repoD unchanged.
            repoD.goodRemind(skuId, itemId)
        } catch (e: Throwable) {
            return@withContext ApiException.from(e).toApiResult()
        }
        // Code 987654322: reset the stored user data, open the login screen and cancel this scope
        if (result.code == 987654322) {
            CommonUtils.fillUserCredentials(Setting, "", "", "", "")
            CommonUtils.fillHeadInfo(Setting, "", false)
            val topActivity = ActivityStackManager.getInstance().getTopActivity()
            // If no activity is on the stack, the login screen is not opened, but the data is
            // still cleared and the scope cancelled.
            topActivity?.run {
                CommonUtils.finishAndStartActivity(this, this, PhoneLoginActivity::class.java)
            }
            cancel()
        }
        result
    }
