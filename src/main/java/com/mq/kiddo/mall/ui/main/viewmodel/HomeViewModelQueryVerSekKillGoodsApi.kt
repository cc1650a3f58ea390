/*
 * Fetches goods for one seckill limitId through repoD, always passing "100" as the second
 * argument, and converts thrown errors into an ApiResult with ApiException. On result code
 * 987654322 it resets stored user data, opens PhoneLoginActivity and cancels the scope the caller
 * passed in.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import android.content.Intent
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import com.mq.kiddo.api.ApiException
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.SecKillGoodBean
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

internal suspend fun HomeViewModel.querySekKillGoodsApiCall(scope: CoroutineScope, limitId: String): ApiResult<List<SecKillGoodBean>> {
    return (try {
        repoD.querySecKillGoods(limitId, "100")
    } catch (e: Throwable) {
        ApiException.from(e).toApiResult()
    }).apply {
        //如果token过期
        if (this.code == 987654322) {
            //清空用户信息数据
            CommonUtils.fillUserCredentials(Setting, "", "", "", "")
            CommonUtils.fillHeadInfo(Setting, "", false)//删除昵称头像等

            ActivityStackManager.getInstance().getTopActivity()?.let {
                it.startActivity(Intent(it, PhoneLoginActivity::class.java))
            }
            // cancel() doesn't throw here, so the result is still returned; the caller's
            // coroutines stop at their next suspension point.
            scope.cancel()
        }
    }
}
