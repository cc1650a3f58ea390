/*
 * Requests member info from the view model's userRepo and returns it as an ApiResult. Exceptions
 * become an ApiResult through ApiException rather than propagating. When a repository result has
 * code 987654322, the stored credentials and header info are cleared, PhoneLoginActivity replaces
 * the top activity and scope is cancelled.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.api.ApiException
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.entity.UserEntity
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun requestMemberInfo(
    scope: CoroutineScope,
    viewModel: HomeSortViewModel,
): ApiResult<UserEntity> {
    val result: ApiResult<UserEntity> = try {
        viewModel.userRepo.memberInfo()
    } catch (error: Throwable) {
        val apiException = ApiException.from(error)
        // An error result returned here never reaches the code check below.
        return apiException.toApiResult<UserEntity>()
    }
    // Login no longer valid: clear stored login data, open the login screen and stop the scope
    if (result.code == 987654322) {
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        val topActivity = ActivityStackManager.getInstance().topActivity
        topActivity?.let {
            CommonUtils.finishAndStartActivity(it, it, PhoneLoginActivity::class.java)
        }
        scope.cancel()
    }
    return result
}
