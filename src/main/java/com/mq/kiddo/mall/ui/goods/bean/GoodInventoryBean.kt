/*
 * Pairs an item id with its inventory, both kept as strings.
 */
package com.mq.kiddo.mall.ui.goods.bean

data class GoodInventoryBean(
    val inventory: String,
    val itemId: String
)
