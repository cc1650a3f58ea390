/*
 * Each call of this function builds and returns a new GoodsDetailRepo.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.mall.ui.goods.repository.GoodsDetailRepo

val DynamicVMRepoD: () -> GoodsDetailRepo = { GoodsDetailRepo() }
