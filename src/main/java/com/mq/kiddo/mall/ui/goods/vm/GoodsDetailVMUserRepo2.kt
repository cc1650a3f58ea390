package com.mq.kiddo.mall.ui.goods.vm

import com.mq.kiddo.mall.network.UserRepo

/**
 * Supplies a new UserRepo on every call; instances are not shared.
 */
object GoodsDetailVMUserRepo2 : () -> UserRepo {
    override fun invoke(): UserRepo {
        return UserRepo()
    }
}
