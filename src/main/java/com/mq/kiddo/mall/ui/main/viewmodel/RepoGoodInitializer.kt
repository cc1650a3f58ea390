/*
 * A private singleton function object that builds a fresh GoodsRepo on every invoke.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.mall.ui.goods.repository.GoodsRepo

private object RepoGoodInitializer : () -> GoodsRepo {
    override fun invoke(): GoodsRepo {
        return GoodsRepo()
    }
}
