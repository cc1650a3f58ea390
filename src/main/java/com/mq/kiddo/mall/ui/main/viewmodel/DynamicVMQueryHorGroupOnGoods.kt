/*
 * Loads group-on goods for one limitId through repoD and returns the ApiResult, with thrown errors
 * and the code 987654322 reply handled as in the other query functions here.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import android.content.Intent
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import com.mq.kiddo.api.ApiException
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.GroupOnGoodBean
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.cancel
import kotlin.coroutines.coroutineContext

suspend fun DynamicVM.queryHorGroupOnGoods(limitId: String): ApiResult<List<GroupOnGoodBean>>{
    val ret = try {
        // Only limitId comes from the caller; the second argument is always the string "15".
        repoD.queryGroupOnGoods(limitId,"15")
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
        // cancel() only marks the current Job as cancelled and does not throw, so ret is still
        // returned; the caller meets CancellationException at its next suspension point.
        coroutineContext.cancel()
    }
    return ret
}
