/*
 * Immutable sub-order record linking item and SKU details to its master order, with Double prices
 * and Int status codes.
 */
package com.mq.kiddo.mall.ui.order.bean

data class SubOrderBean(
    val extension: Extension,
    val gmtCreate: String,
    val gmtModified: String,
    val itemId: String,
    val itemName: String,
    val masterOrderId: String,
    val memberPrice: Double,
    val price: Double,
    val refundStatus: Int,
    val skuId: String,
    val skuResources: String,
    val skuSpecification: String,
    val status: Int,
    val subOrderId: String,
    val version: String
)
