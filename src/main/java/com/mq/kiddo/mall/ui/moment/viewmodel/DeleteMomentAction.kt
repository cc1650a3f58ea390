/*
 * Deletes the moment with mediumId through the repository on the IO dispatcher, and
 * ApiException.from turns any thrown error into an ApiResult. A reply with code 987654322 blanks
 * the stored login data and replaces the top activity with PhoneLoginActivity. Back on the
 * caller's dispatcher, success runs only for code 200 with success set; any other result shows its
 * message as a toast.
 */
package com.mq.kiddo.mall.ui.moment.viewmodel

import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import app.util.CommonUtils
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

suspend fun MomentViewModel.deleteMomentAction(
    mediumId: String, success: () -> Unit
) {

    val result = withContext(Dispatchers.IO) {
        val result = try {
            repo.deleteMoment(mediumId)
        } catch (ex: Throwable) {
            val error = ApiException.from(ex)
            return@withContext error.toApiResult()
        }
        // Clear the stored login data and send the user back to the login screen
        if (result.code == 987654322) {
            CommonUtils.fillUserCredentials(
                Setting, "", "", "", ""
            )
            CommonUtils.fillHeadInfo(Setting, "", false)
            ActivityStackManager.getInstance().topActivity?.apply {
                CommonUtils.finishAndStartActivity(this, this, PhoneLoginActivity::class.java)
            }
            // This cancel() acts on the scope of the withContext block itself, not on the caller's
            // scope.
            cancel()
        }
        return@withContext result
    }
    if (result.code == 200 && result.success) {
        success.invoke()
    } else {
        ToastUtil.showShortToast(result.message)
    }
}
