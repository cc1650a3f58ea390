/*
 * Hands out a new UserRepo on every invoke, so it can serve as a () -> UserRepo factory.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.mall.network.UserRepo

object UserRepoProvider : Function0<UserRepo> {
    override fun invoke(): UserRepo = UserRepo()
}
