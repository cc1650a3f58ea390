/*
 * Fetches the user's invitation string in two ways: an extension on HomeFatherViewModel that uses
 * its userRepo, and a class wrapping a HomeViewModel that does the same through
 * viewModel.userRepo. Both return network throwables as error results. On the session code, both
 * reset stored login data, reopen phone login and cancel the caller's scope. Any other code is
 * returned untouched.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * 获取用户邀请接口
 */
suspend fun HomeFatherViewModel.userInvitationApiCall(scope: CoroutineScope): ApiResult<String> {
    val result = try {
        userRepo.userInvitation()
    } catch (e: Throwable) {
        return ApiException.from(e).toApiResult()
    }
    // 登录失效：清除登录信息并跳转登录页
    if (result.code==987654322){
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        ActivityStackManager.getInstance().getTopActivity()?.let {
            CommonUtils.finishAndStartActivity(it,it,PhoneLoginActivity::class.java)
        }
        scope.cancel()
    }
    return result
}

/**
 * Holds the view model only to reach its userRepo; each call invokes userInvitation once.
 */
class UserInvitationApiCall(private val viewModel: HomeViewModel) {

    suspend fun call(scope: CoroutineScope): ApiResult<String> {
        val result = try {
            viewModel.userRepo.userInvitation()
        } catch (e: Throwable) {
            return ApiException.from(e).toApiResult()
        }
        // Only the session code has a branch; every other code, success or failure, falls through
        // to the return.
        when (result.code) {
            // Reset the stored user state and open the login screen
            987654322 -> {
                with(Setting) {
                    CommonUtils.fillUserCredentials(this, "", "", "", "")
                    CommonUtils.fillHeadInfo(this, "", false)
                }
                ActivityStackManager.getInstance().getTopActivity()?.let {
                    CommonUtils.finishAndStartActivity(it, it, PhoneLoginActivity::class.java)
                }
                scope.cancel()
            }
        }
        return result
    }
}
