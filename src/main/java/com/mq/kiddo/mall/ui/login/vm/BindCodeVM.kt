package com.mq.kiddo.mall.ui.login.vm

import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.repository.BindCodeRepo

import e.o.q

import g.h.a.b.m_2

class BindCodeVM : m_2() {
    private val repo by lazy { BindCodeRepo() }
    val result= q<ApiResult<Any>>()
    fun checkInviteCode(invitationCode: String) {
        launch{
            // The result is handed on whatever its code; nothing here checks for success.
            result.h(repo.bindInvitationCode(invitationCode))
        }
    }
}
