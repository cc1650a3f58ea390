/*
 * Immutable record of one refund entry that links the master order, sub-order and refund order ids
 * and nests the related SubOrderDTO.
 */
package com.mq.kiddo.mall.ui.order.bean

data class RefundListBean(
    val bizType: String,
    val type: String,
    val masterOrderId: String,
    val refundOrderId: String,
    val subOrderDTO: SubOrderDTO,
    val subOrderId: String,
    val rejectReason: String?,
    val refundAmount: Double?,
    val status: String
)
