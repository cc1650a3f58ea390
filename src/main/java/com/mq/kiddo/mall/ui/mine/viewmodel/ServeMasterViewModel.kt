/*
 * Loads the user info for the account tied to this page on the IO dispatcher and publishes it
 * through superUserInfo for observers. A result with the expired-login code wipes the stored
 * credentials, sends the top activity to phone login and cancels the coroutine, so nothing is
 * published. Any other result whose code is not 200, including a caught exception turned into an
 * ApiResult, is shown as a short toast instead.
 */
package com.mq.kiddo.mall.ui.mine.viewmodel

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel
import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import app.util.CommonUtils
import com.mq.kiddo.mall.entity.UserEntity
import com.mq.kiddo.mall.network.UserRepo
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ServeMasterViewModel : BaseViewModel() {

    private val userRepo: UserRepo by lazy {  UserRepo() }

    //用户信息
    var superUserInfo = MutableLiveData<UserEntity>()

    //页面对应账号的用户信息
    fun querySuperUserInfo() {
        viewModelScope.launch {
            //先拿到对应账号的用户信息
            val userInfo = withContext(Dispatchers.IO) {
                val result = try {
                    userRepo.querySuperUserInfo()
                } catch (e: Throwable) {
                    // Converting the throwable to an ApiResult lets a failed call reach the same
                    // code check below as a normal response.
                    return@withContext ApiException.from(e).toApiResult()
                }
                // A code of 987654322 means the login is no longer valid
                if (result.code == 987654322) {
                    //数据清空
                    CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                    CommonUtils.fillHeadInfo(Setting, "", false)
                    //去登录页
                    var mTopActivity: Activity? =
                        ActivityStackManager.getInstance().getTopActivity()
                    if (mTopActivity != null) {
                        CommonUtils.finishAndStartActivity(
                            mTopActivity,
                            mTopActivity,
                            PhoneLoginActivity::class.java
                        )
                    }
                    // Cancelling here makes withContext end with a cancellation, so the code check
                    // and toast below never run after the redirect.
                    cancel()
                }
                result
            }
            //用户信息
            if (userInfo.code == 200) {
                // Back on viewModelScope's main dispatcher here, so setting value directly is
                // allowed.
                superUserInfo.value = userInfo.data
            } else {
                ToastUtil.showShortToast(userInfo.message)
            }
        }
    }
}
