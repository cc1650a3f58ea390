/*
 * Pairs goods with a selected SKU item; both are mutable and default to null.
 */
package com.mq.kiddo.mall.ui.goods.combo

import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.SkuDTO

data class ComboEntity(var goods: GoodsEntity? = null,
                       var selectedSkuItem: SkuDTO? = null)
