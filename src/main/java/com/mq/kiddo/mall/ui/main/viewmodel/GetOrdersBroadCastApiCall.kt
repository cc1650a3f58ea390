/*
 * Fetches the order broadcast list on the IO dispatcher and returns it as an ApiResult. A thrown
 * error is turned into a failure result through ApiException, so the caller gets a result instead
 * of an exception. When the response carries the special code, the stored credentials and head
 * info are blanked, the top activity is replaced with the phone login screen, and the scope is
 * cancelled.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.order.bean.OrdersBroadCastBean
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

internal suspend fun HomeSortViewModel.getOrdersBroadCastApiCall(): ApiResult<List<OrdersBroadCastBean>> =
    withContext(Dispatchers.IO) {
        val result = try {
            repo.getOrdersBroadcast()
        } catch (e: Throwable) {
            // This returns early, so the code check below runs only when a response actually came
            // back.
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
            // cancel() does not stop this block, so the next line still runs and yields the
            // result.
            cancel()
        }
        result
    }
