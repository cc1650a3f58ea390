package com.mq.kiddo.mall.entity

/**
 * 商品加入购物车
 */
data class GoodsMNCartRequestBody(
    var itemId: String = "",
    var skuId: String = "",
    var quantity: Int = 0,
    var marketId: String = "",
    var type: String = ""
)
