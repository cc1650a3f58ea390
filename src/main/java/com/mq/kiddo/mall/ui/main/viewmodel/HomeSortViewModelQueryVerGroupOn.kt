/*
 * Loads group-on entries for HomeSortViewModel by sending a GroupOnRequestBody through repoD.
 * Thrown errors are converted to an ApiResult, and the user is logged out on the code checked
 * below.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.entity.GroupOnRequestBody
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.GroupOnBean
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope

suspend fun HomeSortViewModel.queryVerGroupOn(
    body: GroupOnRequestBody):ApiResult<List<GroupOnBean>> {
    return coroutineScope {
        val apiResult = try {
            // The request body is forwarded unchanged, so which entries are queried depends
            // entirely on what the caller put in it.
            repoD.queryGroupOnByIds(body)
        } catch (e: Throwable) {
            return@coroutineScope ApiException.from(e).toApiResult<List<GroupOnBean>>()
        }
        with(apiResult) {
            if (code == 987654322) {// 退出登陆
                CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                CommonUtils.fillHeadInfo(Setting, "", false)
                // The login screen opens only when a top activity exists, but the credentials are
                // cleared and the scope is cancelled either way.
                ActivityStackManager.getInstance().topActivity?.run {
                    CommonUtils.finishAndStartActivity(this,this,PhoneLoginActivity::class.java)
                }
                // stop the calling scope after logging out
                this@coroutineScope.cancel()
            }
        }
        apiResult
    }
}
