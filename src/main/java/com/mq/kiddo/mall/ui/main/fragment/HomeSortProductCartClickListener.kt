/*
 * Implements NewHomeAdapter's cart-click callback with an empty body, so a cart tap has no effect.
 */
package com.mq.kiddo.mall.ui.main.fragment

import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.main.adapter.NewHomeAdapter

class HomeSortProductCartClickListener  : NewHomeAdapter.OnCartClickListener {
    override fun onCartClick(item: GoodsEntity) {
    }
}
