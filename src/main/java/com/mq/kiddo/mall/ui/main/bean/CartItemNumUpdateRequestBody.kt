/*
 * Groups an item id, a skuId and a quantity, with the quantity held as a String.
 */
package com.mq.kiddo.mall.ui.main.bean

data class CartItemNumUpdateRequestBody(
    val itemId: String,
    val skuId: String,
    val quantity: String
)
