/*
 * A cart-click listener for the new home adapter that ignores every click and its item.
 */
package com.mq.kiddo.mall.ui.main.fragment

import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.main.adapter.NewHomeAdapter

class NewHomeCartListener : NewHomeAdapter.OnCartClickListener {
    override fun onCartClick(item: GoodsEntity) {
    }
}
