/*
 * Fetches one moment entity by mediumId through momentRepo rather than repoD, returning it as an
 * ApiResult with thrown errors and the code 987654322 reply handled.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import android.content.Intent
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import com.mq.kiddo.api.ApiException
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.cancel
import kotlin.coroutines.coroutineContext

suspend fun DynamicVM.queryMediumById(mediumId: String): ApiResult<MomentEntity> {
    val result = try {
        momentRepo.queryMediumById(mediumId)
    } catch (throwable: Throwable) {
        // An ApiResult<MomentEntity> built from the exception takes the place of the throw, so
        // callers check the result instead of catching.
        return ApiException.from(throwable).toApiResult()
    }
    // code 987654322: clear the stored login, open the login screen and cancel
    if (result.code == 987654322) {
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        // If there is no top activity the login screen is not opened, though the cancellation
        // below still happens.
        ActivityStackManager.getInstance().topActivity?.let {
            it.startActivity(Intent(it, PhoneLoginActivity::class.java))
        }
        coroutineContext.cancel()
    }
    return result
}
