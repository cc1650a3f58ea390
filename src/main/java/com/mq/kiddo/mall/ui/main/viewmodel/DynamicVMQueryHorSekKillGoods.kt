/*
 * Loads seckill goods for one limitId through repoD with a fixed second argument, then applies the
 * same error conversion and code 987654322 handling before returning the ApiResult.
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
import kotlinx.coroutines.cancel
import kotlin.coroutines.coroutineContext

suspend fun DynamicVM.queryHorSekKillGoods(limitId: String): ApiResult<List<SecKillGoodBean>>{
    val ret = try {
        // The "15" is fixed here, so every caller gets the same second argument and only limitId
        // varies.
        repoD.querySecKillGoods(limitId,"15")
    }catch (throwable: Throwable) {
        return ApiException.from(throwable).toApiResult()
    }
    // code 987654322: clear the stored login, open the login screen and cancel
    if (ret.code == 987654322){
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        ActivityStackManager.getInstance().topActivity?.let {
            it.startActivity(Intent(it, PhoneLoginActivity::class.java))
        }
        // After cancel() execution goes on to return ret, but the caller's coroutine sees the
        // cancellation at its next suspension point.
        coroutineContext.cancel()
    }
    return ret
}
