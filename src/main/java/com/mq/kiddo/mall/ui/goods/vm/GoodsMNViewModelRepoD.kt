package com.mq.kiddo.mall.ui.goods.vm

import com.mq.kiddo.mall.ui.goods.repository.GoodsDetailRepo

/**
 * Every invoke returns a new GoodsDetailRepo; nothing is cached here.
 */
object GoodsMNViewModelRepoD : Function0<GoodsDetailRepo> {
    override fun invoke(): GoodsDetailRepo = GoodsDetailRepo()
}
