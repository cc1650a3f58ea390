/*
 * Runs two phone-change requests for a screen and reports each outcome. Each method launches in
 * viewModelScope, calls MineRepo on the IO dispatcher, turns a thrown error into a result object,
 * then branches on the result code back on the main thread. Code 200 posts true to a LiveData; any
 * other code calls onFail and toasts the message.
 */
package com.mq.kiddo.mall.ui.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel
import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import app.util.CommonUtils
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.mine.repository.MineRepo
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ResetPhoneViewModel : BaseViewModel() {
    /**
     * Created on the first request, not with the ViewModel.
     */
    val mineRepo by lazy { MineRepo() }
    /**
     * Only ever set to true here; failures go through the onFail callback instead.
     */
    val sendCodeResult = MutableLiveData<Boolean>()
    val modifyResult = MutableLiveData<Boolean>()

    fun modifyMobile(mobile: String, captcha: String, mobileCode: String, onFail: () -> Unit) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                val response = try {
                    mineRepo.modifyMobile(mobile, captcha, mobileCode)
                } catch (e: Throwable) {
                    // Converting the exception into a result lets network errors reach the same
                    // non-200 branch and toast as server errors.
                    return@withContext ApiException.from(e).toApiResult()
                }
                // Code 987654322: clear the stored login and return to the login screen
                if (response.code == 987654322) {
                    CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                    CommonUtils.fillHeadInfo(Setting, "", false)
                    // With no top activity, nothing navigates, but the request is still cancelled
                    // below.
                    ActivityStackManager.getInstance().getTopActivity()?.let {
                        CommonUtils.finishAndStartActivity(it, it, PhoneLoginActivity::class.java)
                    }
                    // Cancelling the withContext job makes withContext throw on return, so the
                    // launch ends before the 200 check, and neither onFail nor a toast runs.
                    cancel()
                }
                response
            }
            if (result.code == 200) {
                // Safe to set value directly because the code after withContext resumes on
                // viewModelScope's main dispatcher.
                modifyResult.value = true
            } else {
                onFail()
                ToastUtil.showShortToast(result.message)
            }
        }
    }

    /**
     * Same flow as modifyMobile, but success is posted to sendCodeResult.
     */
    fun resetPhoneSendVerifyCode(mobile: String, mobileCode: String, onFail: () -> Unit) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                val response = try {
                    mineRepo.resetPhoneSendVerifyCode(mobile, mobileCode)
                } catch (e: Throwable) {
                    return@withContext ApiException.from(e).toApiResult()
                }
                // Code 987654322: clear the stored login and return to the login screen
                if (response.code == 987654322) {
                    CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                    CommonUtils.fillHeadInfo(Setting, "", false)
                    ActivityStackManager.getInstance().getTopActivity()?.let {
                        CommonUtils.finishAndStartActivity(it, it, PhoneLoginActivity::class.java)
                    }
                    // As above, this stops the outer launch before the result branch.
                    cancel()
                }
                response
            }
            if (result.code == 200) {
                sendCodeResult.value = true
            } else {
                onFail()
                ToastUtil.showShortToast(result.message)
            }
        }

    }
}
