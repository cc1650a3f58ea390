/*
 * Carries a list of item ids together with an integer type code.
 */
package com.mq.kiddo.mall.ui.component.bean

data class AddWishListBody(
    val itemIdList: List<String>,
    val type: Int
)
