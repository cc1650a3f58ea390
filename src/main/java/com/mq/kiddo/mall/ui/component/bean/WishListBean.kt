/*
 * Holds one wish list entry; only itemStatus and wishStatus can change after construction.
 */
package com.mq.kiddo.mall.ui.component.bean

data class WishListBean(

    val id : String,
    val itemId : String,
    val itemName : String = "",
    val itemPic : String = "",
    var itemStatus : String = "4",
    val wishNum : String = "0",
    var wishStatus : String = "0"
)
