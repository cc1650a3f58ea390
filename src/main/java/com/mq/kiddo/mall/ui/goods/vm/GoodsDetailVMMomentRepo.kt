package com.mq.kiddo.mall.ui.goods.vm

import com.mq.kiddo.mall.ui.moment.repository.MomentRepo

/**
 * Builds a new MomentRepo on every call. Nothing is cached.
 */
fun GoodsDetailVM.momentRepo() = MomentRepo()
