package com.mq.kiddo.mall.ui.goods.vm

import com.mq.kiddo.mall.ui.goods.repository.GoodsRepo

/**
 * Every invoke returns a new GoodsRepo; nothing is cached here.
 */
object GoodsMNViewModelRepo : Function0<GoodsRepo> {
    override fun invoke(): GoodsRepo = GoodsRepo()
}
