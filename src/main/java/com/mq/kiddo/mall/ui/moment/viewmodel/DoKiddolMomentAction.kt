/*
 * Sends a moment action of the given type for mediumId through the repository on the IO
 * dispatcher, and ApiException.from turns any thrown error into an ApiResult. Code 987654322
 * blanks the stored login data, opens PhoneLoginActivity from the top activity and cancels the
 * block. After control returns, the BalalaEntity goes to success; any other outcome toasts the
 * message.
 */
package com.mq.kiddo.mall.ui.moment.viewmodel

import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import app.util.CommonUtils
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.moment.entity.BalalaEntity
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

suspend fun MomentViewModel.doKiddolMomentAction(
    mediumId: String, type: Int, success: (BalalaEntity) -> Unit
) {

    val result = withContext(Dispatchers.IO) {
        val result = try {
            repo.doKiddolMoment(mediumId, type)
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
            cancel()
        }
        return@withContext result
    }
    // Unlike the delete and follow actions, this check looks at non-null data and not at the
    // success flag, so a 200 reply without data still ends in a toast.
    if (result.code == 200 && result.data != null) {
        success.invoke(result.data!!)
    } else {
        ToastUtil.showShortToast(result.message)
    }
}
