/*
 * Sends a code to LoginRepo to bind an account and posts the outcome to bindWechatResult. The call
 * runs on the IO dispatcher, and thrown errors become result objects. A response with the checked
 * code wipes stored credentials, opens PhoneLoginActivity and cancels before any result is posted.
 * Any other non-200 code posts false and shows the server message.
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

class BindWechatViewModel : BaseViewModel() {

    private val loginRepo by lazy {
        LoginRepo()
    }

    /**
     * Unlike the phone flow, failures are posted here as false, not only shown as a toast.
     */
    val bindWechatResult = MutableLiveData<Boolean?>()

    fun bindWechat(code: String) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                try {
                    loginRepo.bindWechat(code)
                } catch (e: Throwable) {
                    // Converted errors return early and skip the logout check in apply.
                    return@withContext ApiException.from(e).toApiResult()
                }.apply {
                    // Session expired: clear the stored login, go back to the login screen
                    if (this.code == 987654322) {
                        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                        CommonUtils.fillHeadInfo(Setting, "", false)
                        val t = ActivityStackManager.getInstance().topActivity
                        if (t != null) {
                            t.startActivity(Intent(t, PhoneLoginActivity::class.java))
                        }
                        // Cancelling here stops the launch before bindWechatResult is updated.
                        cancel()
                    }
                }
            }
            if (result.code == 200) {
                // Only an explicit false counts as failure: data true gives true, data false gives
                // false, and data null also gives true.
                bindWechatResult.value = result.data != false
            } else {
                bindWechatResult.value = false
                ToastUtil.showShortToast(result.message)
            }
        }
    }
}
