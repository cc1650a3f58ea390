/*
 * Fetches distribution group-on goods for a limitId through repoD, with the same error mapping and
 * forced-logout handling as the other HomeSortViewModel query extensions.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.DistGroupOnGoodBean
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope

suspend fun HomeSortViewModel.queryVerSeDistGroupOnGoods(
    limitId: String): ApiResult<List<DistGroupOnGoodBean>> = coroutineScope {
    val apiResult = try {
        // The second argument is always the string "100", unlike the "15" passed for seckill
        // goods.
        repoD.queryDistGroupOnGoods(limitId,"100")
    } catch (e: Throwable) {
        return@coroutineScope ApiException.from(e).toApiResult<List<DistGroupOnGoodBean>>()
    }
    with(apiResult) {
        // Stored credentials and head info are overwritten with empty strings and false before the
        // login screen is opened.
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
