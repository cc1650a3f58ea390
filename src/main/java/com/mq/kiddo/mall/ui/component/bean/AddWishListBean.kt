/*
 * Holds one item's id, name, picture and status, all as strings.
 */
package com.mq.kiddo.mall.ui.component.bean

data class AddWishListBean(
    val itemId: String,
    val itemName: String,
    val itemPic: String,
    val itemStatus: String
)
