/*
 * Fetches a list of seckill goods for HomeSortViewModel through repoD. Any thrown failure becomes
 * an ApiResult. When the result carries the code checked below, stored login data is cleared,
 * PhoneLoginActivity is opened from the top activity and the scope is cancelled.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.api.ApiException
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.SecKillGoodBean
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope

suspend fun HomeSortViewModel.queryHorSekKillGoods(
    limitId: String): ApiResult<List<SecKillGoodBean>> = coroutineScope {
    val apiResult = try {
        // The second argument is always the string "15"; only limitId comes from the caller.
        repoD.querySecKillGoods(limitId,"15")
    } catch (e: Throwable) {
        return@coroutineScope ApiException.from(e).toApiResult<List<SecKillGoodBean>>()
    }
    with(apiResult) {
        if (code == 987654322) {// 退出登陆
            CommonUtils.fillUserCredentials(Setting, "", "", "", "")
            CommonUtils.fillHeadInfo(Setting, "", false)
            ActivityStackManager.getInstance().topActivity?.run {
                CommonUtils.finishAndStartActivity(this,this,PhoneLoginActivity::class.java)
            }
            // stop the calling scope after logging out
            this@coroutineScope.cancel()
        }
    }
    apiResult
}
