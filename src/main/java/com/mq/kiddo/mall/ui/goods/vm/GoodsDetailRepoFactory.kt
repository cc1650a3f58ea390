package com.mq.kiddo.mall.ui.goods.vm

import com.mq.kiddo.mall.ui.goods.repository.GoodsDetailRepo

/**
 * Each call returns a new GoodsDetailRepo, never a shared one.
 */
object GoodsDetailRepoFactory : () -> GoodsDetailRepo {
    override fun invoke(): GoodsDetailRepo {
        return GoodsDetailRepo()
    }
}
