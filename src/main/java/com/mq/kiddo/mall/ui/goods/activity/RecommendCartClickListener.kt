/*
 * Takes cart clicks from the two-column home adapter for recommended goods and does nothing with
 * them.
 */
package com.mq.kiddo.mall.ui.goods.activity

import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.main.adapter.HomeAdapter2Lines

class RecommendCartClickListener constructor() :
    HomeAdapter2Lines.OnCartClickListener {
    override fun onCartClick(item: GoodsEntity) {
    }
}
