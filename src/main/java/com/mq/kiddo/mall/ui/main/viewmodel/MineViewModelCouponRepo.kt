/*
 * Provides a no-argument function object that builds a new UserRepo on every call.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.mall.network.UserRepo
import kotlin.jvm.internal.Lambda

object CouponRepoInitializer : Lambda<UserRepo>(0), Function0<UserRepo> {
    override fun invoke(): UserRepo = UserRepo()
}
