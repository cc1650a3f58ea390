/*
 * Factory that builds a new UserRepo on every call.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.mall.network.UserRepo

object UserRepoInitializer : () -> UserRepo {
    override fun invoke() = UserRepo()
}
