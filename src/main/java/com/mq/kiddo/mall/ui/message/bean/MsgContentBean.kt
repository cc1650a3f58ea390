/*
 * Immutable order-related fields for a message; commission and reduceCommission are Doubles, and
 * type is an Int.
 */
package com.mq.kiddo.mall.ui.message.bean

data class MsgContentBean(
    val buyerId: String,
    val commission: Double,
    val reduceCommission: Double,
    val distUserId: String,
    val itemImgPath: String,
    val itemName: String,
    val nickName: String,
    val orderId: String,
    val subOrderId: String,
    val type: Int
)
