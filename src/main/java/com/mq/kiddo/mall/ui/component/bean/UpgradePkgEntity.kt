package com.mq.kiddo.mall.ui.component.bean

import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.SkuDTO

/**
 * 会员升级礼包
 */
data class UpgradePkgEntity(
    // 商品信息
    var goods: GoodsEntity? = null,
    var selectedSkuItem: SkuDTO? = null,
    var amount: Number? = null,
)
