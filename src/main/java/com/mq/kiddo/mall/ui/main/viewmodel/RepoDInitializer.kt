/*
 * A private singleton function object that returns a new GoodsDetailRepo on every invoke.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.mall.ui.goods.repository.GoodsDetailRepo

private object RepoDInitializer : () -> GoodsDetailRepo {
    override fun invoke(): GoodsDetailRepo {
        return GoodsDetailRepo()
    }
}
