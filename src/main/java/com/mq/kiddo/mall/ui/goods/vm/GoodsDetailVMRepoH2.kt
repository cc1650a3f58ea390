package com.mq.kiddo.mall.ui.goods.vm

import com.mq.kiddo.mall.ui.main.repository.HomeRepo

/**
 * Supplies a fresh HomeRepo on every call; no instance is kept.
 */
object GoodsDetailVMRepoH2 : () -> HomeRepo {
    override fun invoke(): HomeRepo {
        return HomeRepo()
    }
}
