/*
 * Sends an invitation code through BindCodeRepo and posts the returned ApiResult to result for
 * observers, without checking its code here.
 */
package com.mq.kiddo.mall.ui.login.vm

import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.repository.BindCodeRepo

import androidx.lifecycle.MutableLiveData

import app.base.viewmodel.BaseViewModel

class BindCodeVM : BaseViewModel() {
    /**
     * Created on the first checkInviteCode call, then reused for later calls.
     */
    private val repo by lazy { BindCodeRepo() }
    val result= MutableLiveData<ApiResult<Any>>()
    fun checkInviteCode(invitationCode: String) {
        launch({
            result.setValue(repo.bindInvitationCode(invitationCode))
        })
    }
}
