/*
 * Requests a phone verify code through LoginRepository, setting clickable to false first and
 * posting the ApiResult to verifyResult.
 */
package com.mq.kiddo.mall.ui.login.vm

import androidx.lifecycle.MutableLiveData
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.repository.LoginData
import com.mq.kiddo.mall.ui.login.repository.LoginRepository
import app.base.viewmodel.BaseViewModel

class OtherLoginViewModel : BaseViewModel() {

     val verifyResult = MutableLiveData<ApiResult<LoginData>>()
    val clickable = MutableLiveData<Boolean>(true)
    private val loginRepository: LoginRepository by lazy {
        LoginRepository()
    }

    //获取手机验证码
    fun getPhoneCode(phone: String) {
        launch({
            clickable.value = false
            val result = loginRepository.getVerifyCode(phone)
            verifyResult.value = result
        }, {
            // The second block given to launch sets clickable back to true, allowing further
            // requests.
            clickable.value = true
        })
    }

}
