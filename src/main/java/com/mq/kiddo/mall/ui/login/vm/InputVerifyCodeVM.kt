/*
 * Backs the verification-code login screens. Two calls request a code for a phone number, one for
 * plain login and one for the Wx binding. Two calls submit a code to log in. Each call posts its
 * ApiResult to its own LiveData. Both login paths save the token, username and nick into Setting
 * only when the response code is 200.
 */
package com.mq.kiddo.mall.ui.login.vm

import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.repository.InputVerifyCodeRepo
import com.mq.kiddo.mall.ui.login.repository.LoginData
import com.mq.kiddo.mall.ui.login.repository.LoginRepository
import com.mq.kiddo.mall.utils.Setting

import androidx.lifecycle.MutableLiveData

import app.base.viewmodel.BaseViewModel

class InputVerifyCodeVM : BaseViewModel() {

    private val repo by lazy { InputVerifyCodeRepo() }
    val loginResult = MutableLiveData<ApiResult<LoginData>>()
    val wxLoginResult = MutableLiveData<ApiResult<LoginData>>()
    val verifyResult = MutableLiveData<ApiResult<LoginData>>()
    val verifyCodeWx = MutableLiveData<ApiResult<Any>>()
    private val loginRepository by lazy { LoginRepository() }
    /**
     * A null payload or null field writes an empty string, so any earlier stored value is
     * overwritten rather than kept.
     */
    private fun saveUserInfo(data: LoginData?) {
        Setting.token = data?.accessToken ?: ""
        Setting.name = data?.username ?: ""
        Setting.nickName = data?.nick ?: ""
    }

    fun getPhoneCode(phone: String) {
        launch({
            val result = loginRepository.getVerifyCode(phone)
            verifyResult.setValue(result)
        }, {
            // errors are ignored
        })
    }

    fun getPhoneCodeBindWx(phone: String) {
        launch({
            verifyCodeWx.setValue(repo.getVerifyCodeBindWx(phone))
        })
    }

    fun login(loginType: String, username: String, verifyCode: String) {
        launch({
            val result = repo.login(loginType, username, verifyCode)
            // setValue notifies active observers before saveUserInfo runs, so they see the old
            // Setting values at that moment.
            loginResult.setValue(result)
            if (result.code == 200) {
                saveUserInfo(result.apiData())
            }
        })
    }

    fun wxLoginBindCode(mobile: String, verifyCode: String) {
        launch({
            val result = repo.wxLoginBindCode(mobile, verifyCode)
            wxLoginResult.setValue(result)
            // As in login, a non-200 result is still posted but leaves Setting unchanged.
            if (result.code == 200) {
                saveUserInfo(result.apiData())
            }
        })
    }

}
