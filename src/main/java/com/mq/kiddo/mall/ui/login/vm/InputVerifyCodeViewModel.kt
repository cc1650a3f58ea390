/*
 * Drives the phone login screens: requesting a verification code, logging in with a phone number,
 * and binding a phone number to a WeChat login. Each call launches on viewModelScope and runs the
 * LoginRepo request on Dispatchers.IO. Any thrown error is turned into an API result through
 * ApiException, so later steps always have a result to read. A result code of 987654322 clears the
 * stored credentials, reopens PhoneLoginActivity and cancels the work. Outcomes reach the UI
 * through the LiveData fields, or through the onFail callback and a toast.
 */
package com.mq.kiddo.mall.ui.login.vm

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import app.base.viewmodel.BaseViewModel
import app.util.CommonUtils
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.entity.LoginEntity
import com.mq.kiddo.mall.entity.LoginRequestBody
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.login.repository.LoginRepo
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFUserInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InputVerifyCodeViewModel : BaseViewModel() {

    // MVVM   Repository 层
    private val loginRepo: LoginRepo by lazy {
        LoginRepo()
    }

    /**
     * Only ever set to true, on a fully successful code request; failures go through onFail
     * instead.
     */
    val codeResult = MutableLiveData<Boolean>()

    /**
     * Posted only after Setting has been updated with the new login data.
     */
    val loginResult = MutableLiveData<LoginEntity>()
    val wxLoginResult = MutableLiveData<LoginEntity>()

    /**
     * 手机登录时获取验证码
     */
    fun getLoginVerifyCode(mobile: String, areaCode: String, onFail: () -> Unit) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                val result = try {
                    // postValue is used because this runs on an IO thread, where setValue would
                    // throw.
                    showLoading.postValue(true)
                    loginRepo.getVerifyCode(mobile, areaCode)
                } catch (e: Throwable) {
                    // Every Throwable is caught here and turned into a result, so the checks below
                    // always have a code and message.
                    ApiException.from(e).toApiResult()
                }
                // Cleared after both success and failure, before the expiry check.
                showLoading.postValue(false)
                // 登录失效：清空本地登录信息并跳转到手机登录页
                if (result.code == 987654322) {
                    CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                    CommonUtils.fillHeadInfo(Setting, "", false)
                    val currentActivity = ActivityStackManager.getInstance().topActivity
                    // Ends every activity in the task before the login page opens; if there is no
                    // top activity, nothing opens but the work is still cancelled.
                    currentActivity?.finishAffinity()
                    currentActivity?.startActivity(
                        Intent(
                            currentActivity,
                            PhoneLoginActivity::class.java
                        )
                    )
                    // Cancelling makes withContext end with a CancellationException, so the
                    // success and failure handling below is skipped and no toast is shown.
                    cancel()
                }
                result
            }
            // Needs both code 200 and the success flag, while the two login methods below check
            // the code alone.
            if (result.code == 200 && result.success) {
                codeResult.value = true
            } else {
                onFail()
                ToastUtil.showShortToast(result.message)
            }
        }
    }

    /**
     * 手机号登录
     */
    fun phoneLogin(loginRequestBody: LoginRequestBody, onFail: () -> Unit) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                val result = try {
                    showLoading.postValue(true)
                    loginRepo.login(loginRequestBody)
                } catch (e: Throwable) {
                    ApiException.from(e).toApiResult()
                }
                showLoading.postValue(false)
                // 登录失效：清空本地登录信息并跳转到手机登录页
                if (result.code == 987654322) {
                    CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                    CommonUtils.fillHeadInfo(Setting, "", false)
                    val currentActivity = ActivityStackManager.getInstance().topActivity
                    currentActivity?.finishAffinity()
                    currentActivity?.startActivity(
                        Intent(
                            currentActivity,
                            PhoneLoginActivity::class.java
                        )
                    )
                    cancel()
                }
                result
            }
            if (result.code == 200) {
                // A null data or a missing field is stored as an empty string rather than null.
                Setting.token = result.data?.accessToken ?: ""
                Setting.name = result.data?.username ?: ""
                Setting.nickName = result.data?.nick ?: ""
                // True only when the invitation code is present and not blank, so a null data
                // gives false.
                Setting.hasBind = !result.data?.invitationCode.isNullOrBlank()

                // The stored user info is read, edited and then assigned back as a whole.
                val userInfo2 = Setting.userInfo
                userInfo2.userId = result.data?.userId ?: ""
                userInfo2.invitationCode = result.data?.invitationCode ?: ""
                userInfo2.headPicUrl = result.data?.headPicUrl ?: ""
                Setting.userInfo = userInfo2

                loginResult.value = result.data

                // Passes the user id to the Unicorn SDK, then refreshes its options from the
                // application.
                val userInfo = YSFUserInfo();
                userInfo.userId = result.data?.userId ?: ""
                Unicorn.setUserInfo(userInfo);
                Unicorn.updateOptions(KiddoApplication.app.options())
            } else {
                ToastUtil.showShortToast(result.message)
                onFail()
            }
        }
    }

    /**
     * 微信登录绑定手机号
     */
    fun wxLoginBindPhone(loginRequestBody: LoginRequestBody) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                val result = try {
                    // Unlike the two methods above, this request shows no loading indicator.
                    loginRepo.wxLogin(loginRequestBody)
                } catch (e: Throwable) {
                    ApiException.from(e).toApiResult()
                }
                // 登录失效：清空本地登录信息并跳转到手机登录页
                if (result.code == 987654322) {
                    CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                    CommonUtils.fillHeadInfo(Setting, "", false)
                    val currentActivity = ActivityStackManager.getInstance().topActivity
                    if (currentActivity != null) {
                        // Uses the CommonUtils helper instead of calling finishAffinity and
                        // startActivity directly.
                        CommonUtils.finishAndStartActivity(currentActivity, currentActivity, PhoneLoginActivity::class.java)
                    }
                    cancel()
                }
                result
            }
            if (result.code == 200) {
                wxLoginResult.value = result.data
            } else {
                // Failure only shows a toast, because this method takes no onFail callback.
                ToastUtil.showShortToast(result.message)
            }
        }
    }
}
