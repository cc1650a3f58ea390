/*
 * Handles NewHomeAdapter cart clicks with an empty body, so a cart tap does nothing.
 */
package com.mq.kiddo.mall.ui.main.activity

import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.main.adapter.NewHomeAdapter

/**
 *    desc   : 购物车监听
 */
class ProductCartListener : NewHomeAdapter.OnCartClickListener {
    override fun onCartClick(item: GoodsEntity) {
    }
}
