/*
 * Runs a one-key login via the repository in a coroutine and posts the ApiResult to result for
 * observers.
 */
package com.mq.kiddo.mall.ui.login.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.repository.LoginData
import com.mq.kiddo.mall.ui.login.repository.OneKeyLoginRepo
import app.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class OneKeyLoginVM : BaseViewModel() {

    /**
     * Only the latest launch is kept, since each oneKeyLogin call overwrites it; onCleared cancels
     * that one.
     */
    var job: Job? = null

    private val repo: OneKeyLoginRepo by lazy {
        OneKeyLoginRepo()
    }

    val result = MutableLiveData<ApiResult<LoginData>>()

    override fun onCleared() {
        super.onCleared()
        job?.cancel()
    }

    fun oneKeyLogin(token: String, loginType: String) {
        job = viewModelScope.launch {
            val result = repo.oneKeyLogin(token, loginType)
            // The qualifier is needed because the local result shadows this property.
            this@OneKeyLoginVM.result.value = result
        }
    }

}
