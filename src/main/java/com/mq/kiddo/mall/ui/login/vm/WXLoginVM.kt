/*
 * Sends a code and login type to WXLoginRepo inside the base launch helper and posts the returned
 * ApiResult to wxLoginResult for observers.
 */
package com.mq.kiddo.mall.ui.login.vm

import androidx.lifecycle.MutableLiveData
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.repository.LoginData
import com.mq.kiddo.mall.ui.login.repository.WXLoginRepo
import app.base.viewmodel.BaseViewModel

class WXLoginVM : BaseViewModel() {

    /**
     * Built lazily on the first wxLogin call.
     */
    private val repo: WXLoginRepo by lazy {
        WXLoginRepo()
    }
    val wxLoginResult = MutableLiveData<ApiResult<LoginData>>()

    fun wxLogin(code: String, type: String) {
        launch({
            wxLoginResult.value = repo.wxLogin(code, type)
        })
    }
}
