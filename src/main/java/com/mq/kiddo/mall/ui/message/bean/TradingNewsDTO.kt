/*
 * Immutable trade notification with item details, order ids, commission amounts as strings,
 * integer type.
 */
package com.mq.kiddo.mall.ui.message.bean

data class TradingNewsDTO(
    val commission: String,
    val itemImgPath: String,
    val itemName: String,
    val orderId: String,
    val reduceCommission: String,
    val refundOrderId: String,
    val subOrderId: String,
    val type: Int
)
