/*
 * Sends payment-password changes and checks of the current password to MineRepo on the IO
 * dispatcher, and reports the outcome through two LiveData flags plus toasts. Both methods follow
 * the same path: build a parameter map, call the repository, and turn any thrown error into an API
 * result. On response code 987654322 they wipe the stored credentials and header info, then
 * restart at the phone login screen. Only code 200 counts as success, and any other code shows the
 * result message as a toast.
 */
package com.mq.kiddo.mall.ui.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.util.CommonUtils
import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.mine.repository.MineRepo
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Describe : 支付密码相关处理VM
 */
class PaymentCodeViewModel : BaseViewModel() {

    /**
     * Created lazily on first use and shared by both methods.
     */
    private val mineRepo by lazy { MineRepo() }

    /**
     *   修改支付密码
     */
    val modifyCodeResult = MutableLiveData<Boolean>()


    /**
     *  校验当前用户密码是否正确
     */
    val validCodeResult = MutableLiveData<Boolean>()


    /**
     *  修改用户密码
     */
    fun modifyAccountPassword(prePassword: String, newPassword: String) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                val apiResult = try {
                    val params = mutableMapOf<String, Any>()

                    // An empty prePassword leaves the key out entirely, so a call with "" sends
                    // only newPassword.
                    if (prePassword.isNotEmpty()) {
                        // 当前密码为空时不传
                        params["prePassword"] = prePassword
                    }
                    params["newPassword"] = newPassword
                    mineRepo.modifyAccountPassword(params)
                } catch (e: Throwable) {
                    // The error becomes a result whose code and message go through the same checks
                    // below, so a failed request ends in a toast instead of propagating.
                    return@withContext ApiException.from(e).toApiResult()
                }
                // 清空本地设置并跳转登录页
                if (apiResult.code == 987654322) {
                    CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                    CommonUtils.fillHeadInfo(Setting, "", false)

                    val topActivity = ActivityStackManager.getInstance().getTopActivity()
                    if (topActivity != null) {
                        CommonUtils.finishAndStartActivity(topActivity, topActivity, PhoneLoginActivity::class.java)
                    }
                    // Cancelling here makes withContext throw CancellationException instead of
                    // returning, so the rest of launch is skipped: no LiveData update and no toast
                    // after the forced logout.
                    this.cancel()
                }
                apiResult
            }

            // modifyCodeResult is only ever set to true, and a failure shows up only as the toast.
            if (result.code == 200) {
                modifyCodeResult.value = true
            } else {
                ToastUtil.showShortToast(result.message)
            }

        }
    }


    /**
     *  校验当前用户密码是否正确
     */
    fun validAccountPassword(prePassword: String) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                val apiResult = try {
                    val params = mutableMapOf<String, Any>()
                    // Sent as given, even when empty, unlike in modifyAccountPassword.
                    params["prePassword"] = prePassword
                    mineRepo.validAccountPassword(params)
                } catch (e: Throwable) {
                    return@withContext ApiException.from(e).toApiResult()
                }
                // 清空本地设置并跳转登录页
                if (apiResult.code == 987654322) {
                    CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                    CommonUtils.fillHeadInfo(Setting, "", false)

                    val topActivity = ActivityStackManager.getInstance().getTopActivity()
                    if (topActivity != null) {
                        CommonUtils.finishAndStartActivity(topActivity, topActivity, PhoneLoginActivity::class.java)
                    }
                    this.cancel()
                }
                apiResult
            }


            if (result.code == 200) {
                validCodeResult.value = true
            } else {
                // Unlike modifyCodeResult, this flag is also set to false, so observers get a
                // value for every non-200 code except the logout code, which cancels before
                // reaching here.
                validCodeResult.value = false
                ToastUtil.showShortToast(result.message)
            }
        }
    }


}
