/*
 * Holds one item's name, SKU specification and amount, all non-null.
 */
package com.mq.kiddo.mall.ui.zunxiang.bean

data class ItemList(
    val amount: Int,
    val itemName: String,
    val skuSpecification: String
)
