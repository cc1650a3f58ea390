/*
 * Requests a verify code for a phone through WxBindPhoneRepo and posts the ApiResult to
 * wxCodeResult.
 */
package com.mq.kiddo.mall.ui.login.vm

import androidx.lifecycle.MutableLiveData
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.repository.WxBindPhoneRepo
import app.base.viewmodel.BaseViewModel

class WxBindPhoneVM : BaseViewModel() {

    private val repo: WxBindPhoneRepo by lazy {
        WxBindPhoneRepo()
    }
    /**
     * The payload is typed Any, so observers get no typed data from it.
     */
    val wxCodeResult = MutableLiveData<ApiResult<Any>>()


    fun getPhoneCodeBindWx(phone:String){
        launch({
            wxCodeResult.value = repo.getVerifyCodeBindWx(phone)
        })
    }
}
