package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.mall.ui.goods.repository.GoodsDetailRepo

/**
 * Each call builds a new GoodsDetailRepo; nothing is cached or shared between calls.
 */
val HomeViewModelRepoDFactory = { GoodsDetailRepo() }
