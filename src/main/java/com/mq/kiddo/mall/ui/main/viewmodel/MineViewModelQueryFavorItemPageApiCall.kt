/*
 * Loads one page of favourited goods through loginRepo, passing the caller's params map unchanged,
 * and returns the list as an ApiResult. Failures are caught and converted, and code 987654322
 * resets the login and cancels the calling coroutine.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.api.ApiException
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.cancel
import java.util.ArrayList
import java.util.HashMap
import kotlin.coroutines.coroutineContext

internal suspend fun MineViewModel.queryFavorItemPageApiCall(params: HashMap<String, Any>): ApiResult<ArrayList<GoodsEntity>> {
    val apiResult = try {
        loginRepo.queryFavorItemPage(params)
    } catch (e: Throwable) {
        // Every Throwable ends here whatever its type, so repository failures never propagate, and
        // callers must check the returned result.
        return ApiException.from(e).toApiResult<ArrayList<GoodsEntity>>()
    }
    // Server code 987654322: clear saved login data and open the login screen
    if (apiResult.code == 987654322) {
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        ActivityStackManager.getInstance().topActivity?.run {
            CommonUtils.finishAndStartActivity(this, this, PhoneLoginActivity::class.java)
        }
        coroutineContext.cancel()
    }
    return apiResult
}
