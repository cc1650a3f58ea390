/*
 * Sends an invite code to be bound on the IO dispatcher and posts the outcome to bindResult. A
 * thrown error is turned into an ApiResult instead of escaping. One specific result code clears
 * the stored credentials and header info, moves the top activity to the phone login screen, and
 * cancels the coroutine.
 */
package com.mq.kiddo.mall.ui.login.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.util.CommonUtils
import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.login.repository.LoginRepo
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BindInviteCodeViewModel : BaseViewModel() {

    private val loginRepo: LoginRepo by lazy { LoginRepo() }

    val bindResult = MutableLiveData<ApiResult<Boolean>?>()

    fun bindInviteCode(code: String) {
        viewModelScope.launch {
            val apiResult = withContext(Dispatchers.IO) {
                val result = try {
                    loginRepo.bindInvitationCode((code))
                } catch (t: Throwable) {
                    // Returns early from withContext, so the result-code check below is skipped
                    // for errors.
                    return@withContext ApiException.from(t).toApiResult()
                }

                if (result.code == 987654322) {
                    //清除登录信息并跳转登录页
                    CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                    CommonUtils.fillHeadInfo(Setting, "", false)
                    val currentActivity =
                        ActivityStackManager.getInstance().topActivity
                    // With no activity on the stack, the credentials are still cleared but no
                    // screen changes.
                    if (null != currentActivity) {
                        CommonUtils.finishAndStartActivity(
                            currentActivity,
                            currentActivity,
                            PhoneLoginActivity::class.java
                        )
                    }
                    // Cancelling makes withContext end with a CancellationException, so bindResult
                    // is never set for this case.
                    this.cancel()
                }
                result
            }

            // viewModelScope runs on the main thread, so value can be set directly.
            bindResult.value = apiResult
        }
    }
}
