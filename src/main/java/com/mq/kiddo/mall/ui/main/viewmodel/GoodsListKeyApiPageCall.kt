/*
 * Requests a page of goods for the given request body on the IO dispatcher and returns the paged
 * result. A thrown error is turned into a paged failure result with toPageResult, which matches
 * the return type, so goodsListKey can check code and success without catching anything. The
 * special code triggers the same reset of user data and jump to login as the other calls.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResultWithPage
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

internal suspend fun HomeSortViewModel.goodsListKeyApiPageCall(body: GoodsRequestBody): ApiResultWithPage<List<GoodsEntity>> =
    withContext(Dispatchers.IO) {
        val result = try {
            // This runs on the IO dispatcher set above, so the repository call stays off the
            // caller's thread.
            repo.goodsList(body)
        } catch (e: Throwable) {
            return@withContext ApiException.from(e).toPageResult()
        }
        // Code 987654322: reset the stored user data, open the login screen and cancel this scope
        if (result.code == 987654322) {
            CommonUtils.fillUserCredentials(Setting, "", "", "", "")
            CommonUtils.fillHeadInfo(Setting, "", false)
            val topActivity = ActivityStackManager.getInstance().getTopActivity()
            // If no activity is on the stack, the login screen is not opened, but the stored data
            // is still cleared and the scope cancelled.
            topActivity?.run {
                CommonUtils.finishAndStartActivity(this, this, PhoneLoginActivity::class.java)
            }
            cancel()
        }
        result
    }
