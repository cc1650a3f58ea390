/*
 * Fetches group-on entries for the ids in a request body through repoD and returns the ApiResult,
 * converting thrown errors into a failed result and handling the code 987654322 reply first.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import android.content.Intent
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import com.mq.kiddo.api.ApiException
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.entity.GroupOnRequestBody
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.GroupOnBean
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.cancel
import kotlin.coroutines.coroutineContext

suspend fun DynamicVM.queryHorGroupOn(body: GroupOnRequestBody): ApiResult<List<GroupOnBean>> {
    val ret = try {
        repoD.queryGroupOnByIds(body)
    } catch (throwable: Throwable) {
        // Any Throwable from the repository call is mapped by ApiException.from and wrapped by
        // toApiResult, so this function returns a result instead of throwing.
        return ApiException.from(throwable).toApiResult()
    }
    // code 987654322: clear the stored login, open the login screen and cancel
    if (ret.code == 987654322){
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        // With no top activity the login screen is skipped, but the stored values are still
        // overwritten and the coroutine is still cancelled.
        ActivityStackManager.getInstance().topActivity?.let {
            it.startActivity(Intent(it, PhoneLoginActivity::class.java))
        }
        coroutineContext.cancel()
    }
    return ret
}
