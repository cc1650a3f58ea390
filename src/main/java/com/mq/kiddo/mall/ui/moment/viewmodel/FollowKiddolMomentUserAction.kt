/*
 * Follows the user with userId through the repository on the IO dispatcher, and ApiException.from
 * maps any thrown error to an ApiResult, so no exception leaves this call. A reply with code
 * 987654322 blanks the stored login data and opens PhoneLoginActivity from the top activity.
 * success fires only for code 200 with success set; otherwise the message is toasted on the
 * caller's dispatcher.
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

suspend fun MomentViewModel.followKiddolMomentUserAction(
    userId: String, success: () -> Unit
) {

    val result = withContext(Dispatchers.IO) {
        val result = try {
            repo.followKiddolMomentUser(userId)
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
            // Here cancel() is CoroutineScope.cancel on the withContext block's own scope, not on
            // the view model's scope.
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
