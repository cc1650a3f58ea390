/*
 * Each call of this function builds and returns a new GoodsRepo.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.mall.ui.goods.repository.GoodsRepo

val DynamicVMRepoGood: () -> GoodsRepo = { GoodsRepo() }
