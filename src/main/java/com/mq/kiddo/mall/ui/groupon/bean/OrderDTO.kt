/*
 * Holds one order's delivery time, id and list of sub-orders, all non-null.
 */
package com.mq.kiddo.mall.ui.groupon.bean

data class OrderDTO(
    val deliverTime: String,
    val orderId: String,
    val subOrders: List<SubOrder>
)
