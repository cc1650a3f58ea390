/*
 * Logistics notification record; all fields are required except reason, which is mutable and
 * optional.
 */
package com.mq.kiddo.mall.ui.message.bean

data class TransactionLogisticsDTO(
    val deliveryOrderId: String,
    val itemImgPath: String,
    val itemName: String,
    val orderId: String,
    val refundOrderId: String,
    val subOrderId: String,
    val type: String,
    var reason: String = ""
)
