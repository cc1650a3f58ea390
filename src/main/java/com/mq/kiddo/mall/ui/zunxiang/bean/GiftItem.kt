/*
 * Holds one gift's item, SKU and order fields; every field is nullable, so callers must
 * null-check.
 */
package com.mq.kiddo.mall.ui.zunxiang.bean

data class GiftItem(
    val itemId: String?,
    val itemName: String?,
    val num: Int?,
    val orderId: String?,
    val resourcePath: String?,
    val skuId: String?,
    val skuSpecification: String?,
    val orderStatus: String?,
    val skuName: String?
)
