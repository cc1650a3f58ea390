/*
 * Fetches the turn-table config as an ApiResult<Boolean> through repo, converting any thrown error
 * with ApiException rather than letting it propagate. Result code 987654322 resets stored
 * credentials and head info, launches PhoneLoginActivity from the top activity when one exists,
 * and cancels the scope passed in.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import android.content.Intent
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import com.mq.kiddo.api.ApiException
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

internal suspend fun HomeViewModel.turnTableConfigApiCall(scope: CoroutineScope): ApiResult<Boolean> {
    return (try {
        repo.toTurnTableConfig()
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
            scope.cancel()
        }
    }
}
