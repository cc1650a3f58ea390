/*
 * Mutable holder pairing a goods entry with its selection flag, chosen SKU and quantity,
 * defaulting to one.
 */
package com.mq.kiddo.mall.ui.goods.featured

import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.SkuDTO

data class FeaturedEntity(
    var goods: GoodsEntity? = null,
    var isSelected: Boolean = false,
    var selectedSkuItem: SkuDTO? = null,
    var amount: Int = 1
)
