/*
 * Loads the current user's UserEntity through userRepo as an ApiResult, with thrown errors
 * converted by ApiException instead of being rethrown.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import android.content.Intent
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import com.mq.kiddo.api.ApiException
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.entity.UserEntity
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

internal suspend fun HomeViewModel.userInfoApiCall(scope: CoroutineScope): ApiResult<UserEntity> {
    return (try {
        userRepo.userInfo()
    } catch (e: Throwable) {
        ApiException.from(e).toApiResult()
    }).apply {
        //如果token过期
        if (this.code == 987654322) {
            //清空用户信息数据
            CommonUtils.fillUserCredentials(Setting, "", "", "", "")
            CommonUtils.fillHeadInfo(Setting, "", false)//删除昵称头像等

            // Stored user data is reset before this navigation, so the login screen starts after
            // the reset has already run.
            ActivityStackManager.getInstance().getTopActivity()?.let {
                it.startActivity(Intent(it, PhoneLoginActivity::class.java))
            }
            // scope.cancel() doesn't throw, so the result is still returned; the caller's scope
            // stops at its next suspension point.
            scope.cancel()
        }
    }
}
