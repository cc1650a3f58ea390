/*
 * Immutable order-line record; only extension may be null, so check it before use.
 */
package com.mq.kiddo.mall.ui.groupon.bean

data class GrouponSubOrderDTO(
    val itemId: String,
    val itemName: String,
    val skuResources: String,
    val skuSpecification: String,
    val amount: Int,
    val status: String,
    val gmtCreate: Long,
    val extension: OrderExtension?
)
