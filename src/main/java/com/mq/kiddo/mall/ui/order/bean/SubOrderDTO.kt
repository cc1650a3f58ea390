/*
 * Immutable sub-order snapshot that keeps price and status as strings, unlike the numeric fields
 * of SubOrderBean.
 */
package com.mq.kiddo.mall.ui.order.bean

data class SubOrderDTO(
    val itemId: String,
    val itemName: String,
    val itemVersion: String,
    val price: String,
    val skuId: String,
    val skuResources: String,
    val skuSpecification: String,
    val status: String
)
