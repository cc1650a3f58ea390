/*
 * Backs the settings screen with two requests, each run through the base class's launch. One
 * fetches the account-show setting for the DEL_ACCOUNT key into accountShow, and the other logs
 * out and posts the raw ApiResult to logout for observers to handle.
 */
package com.mq.kiddo.mall.ui.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.mine.repository.AccountShowBean
import com.mq.kiddo.mall.ui.mine.repository.SetupRepo

class SetupViewModel:BaseViewModel() {
    private val repo by lazy { SetupRepo() }
    val logout = MutableLiveData<ApiResult<Any>>()
    val accountShow = MutableLiveData<AccountShowBean>()

    /**
     * The accountShow property already compiles to a JVM getter named getAccountShow, so this
     * method needs another JVM name to avoid a clash.
     */
    @JvmName("requestAccountShow")
    fun getAccountShow(){
        launch({
            var params = HashMap<String,String>()
            params["key"] = "DEL_ACCOUNT"
            accountShow.value = repo.getAccountShow(params).responseData()
        })
    }
    fun logout(){
        launch({
            logout.value = repo.logout()
        })
    }
}
