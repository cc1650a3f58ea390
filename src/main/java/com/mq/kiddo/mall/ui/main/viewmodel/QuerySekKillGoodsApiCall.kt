/*
 * Fetches the seckill goods for one limitId through model.repoD and returns them as an ApiResult.
 * Thrown errors become an error result. The code 987654322 makes the function blank the stored
 * credentials and header info, open PhoneLoginActivity from the top activity and cancel the
 * caller's scope.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import app.util.CommonUtils
import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.SecKillGoodBean
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun HomeViewModel.querySekKillGoodsApiCall(
    model: HomeViewModel,
    limitId: String,
    scope: CoroutineScope
): ApiResult<List<SecKillGoodBean>> {
    val result = try {
        // The string "15" is passed as a fixed second argument, so every request sends the same
        // value.
        model.repoD.querySecKillGoods(limitId, "15")
    } catch (e: Throwable) {
        return ApiException.from(e).toApiResult()
    }

    if (987654322 == result.code) {
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")

        CommonUtils.fillHeadInfo(Setting, "", false)

        ActivityStackManager.getInstance().topActivity?.let {
            CommonUtils.finishAndStartActivity(it, it, PhoneLoginActivity::class.java)
        }

        scope.cancel()
    }
    return result
}
