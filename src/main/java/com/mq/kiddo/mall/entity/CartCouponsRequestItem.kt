/*
 * Holds one item's ids, quantity and price; only itemType has a default.
 */
package com.mq.kiddo.mall.entity

data class CartCouponsRequestItem(
    var itemId: String,
    var skuId: String,
    var num: Int,
    var price: Double,
    var itemType: String = ""
)
