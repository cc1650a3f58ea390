/*
 * Requests a phone-binding verification code through LoginRepo and reports success to the screen
 * through codeResult. The network call runs on the IO dispatcher. A thrown error is turned into a
 * result object, so the main-thread handling below always receives something to inspect. One
 * specific response code clears the stored credentials, opens PhoneLoginActivity and cancels the
 * work, and every other failure is shown as a short toast.
 */
package com.mq.kiddo.mall.ui.login.vm

import app.util.CommonUtils
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.activity.ActivityStackManager
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.api.ApiException
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.login.repository.LoginRepo
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BindPhoneViewModel : BaseViewModel() {

    /**
     * Created on the first code request and then reused for the life of this view model.
     */
    private val loginRepo: LoginRepo by lazy {
        LoginRepo()
    }

    /**
     * Only ever set to true; failed requests show a toast and leave the value unchanged.
     */
    val codeResult = MutableLiveData<Boolean>()

    fun getWxBindPhoneVerifyCode(mobile: String, areaCode: String) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                try {
                    loginRepo.getWxBindPhoneVerifyCode(mobile, areaCode)
                } catch (e: Throwable) {
                    // Returning straight from withContext skips the apply block, so errors
                    // converted here never reach the logout branch.
                    return@withContext ApiException.from(e).toApiResult()
                }.apply {
                    // Session expired: clear the stored login, go back to the login screen
                    if (code == 987654322) {
                        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                        CommonUtils.fillHeadInfo(Setting, "", false)
                        val activity = ActivityStackManager.getInstance().topActivity
                        if (activity != null) {
                            activity.startActivity(Intent(activity, PhoneLoginActivity::class.java))
                        }
                        // Cancels the IO block's scope, so the result handling below does not run
                        // after the user has been sent to login.
                        cancel()
                    }
                }
            }
            // A 200 response is not enough on its own: success must also be true, otherwise its
            // message is shown.
            when (result.code) {
                200 -> {
                    if (result.success) {
                        codeResult.value = true
                    } else {
                        ToastUtil.showShortToast(result.message)
                    }
                }
                else -> {
                    ToastUtil.showShortToast(result.message)
                }

            }
        }
    }

}
