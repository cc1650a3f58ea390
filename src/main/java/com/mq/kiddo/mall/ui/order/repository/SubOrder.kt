/*
 * Plain data holder for one sub-order item, with amount, prices, sku details, refund status, item
 * type and an OrderItemPrice extension.
 */
package com.mq.kiddo.mall.ui.order.repository

data class SubOrder(
    val amount: String,
    val itemName: String,
    val price: Double,
    val memberPrice: Double,
    val skuSpecification: String,
    val url: String,
    val skuResources: String,
    val extension: OrderItemPrice,
    val refundStatus: Int,
    val itemType: String
)
