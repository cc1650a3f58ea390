/*
 * Fetches seckill entries for the ids in a SecKillRequestBody through repoD, turning thrown errors
 * into a failed ApiResult and handling the code 987654322 reply before returning.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import android.content.Intent
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import com.mq.kiddo.api.ApiException
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.entity.SecKillRequestBody
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.SecKillBean
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.cancel
import kotlin.coroutines.coroutineContext

suspend fun DynamicVM.queryHorSecKill(body: SecKillRequestBody): ApiResult<List<SecKillBean>>{
    val ret = try {
        repoD.querySecKillByIds(body)
    }catch (throwable: Throwable) {
        // Errors from the call never leave this function as exceptions: ApiException.from maps the
        // Throwable and toApiResult wraps it for the caller.
        return ApiException.from(throwable).toApiResult()
    }
    // code 987654322: clear the stored login, open the login screen and cancel
    if (ret.code == 987654322){
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        // The stored credentials and head info are overwritten before the login screen is started,
        // so that screen opens with them already replaced.
        CommonUtils.fillHeadInfo(Setting, "", false)
        ActivityStackManager.getInstance().topActivity?.let {
            it.startActivity(Intent(it, PhoneLoginActivity::class.java))
        }
        coroutineContext.cancel()
    }
    return ret
}
