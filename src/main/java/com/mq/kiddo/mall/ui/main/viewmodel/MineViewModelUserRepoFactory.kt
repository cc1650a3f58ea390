/*
 * Supplies UserRepo instances, and each invoke builds a new UserRepo rather than sharing one.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.mall.network.UserRepo

/**
 * 用户仓库工厂类
 */
object MineViewModelUserRepoFactory : () -> UserRepo{
    override fun invoke(): UserRepo {
        return UserRepo()
    }
}
