/*
 * Pairs an item id and SKU id with an amount; no field is nullable.
 */
package com.mq.kiddo.mall.ui.zunxiang.bean

data class Item(
    val amount: Int,
    val itemId: String,
    val skuId: String
)
