/*
 * Immutable record of one refund operation step. Every field is nullable, so any subset may be
 * absent and each one needs a null check before use.
 */
package com.mq.kiddo.mall.ui.order.bean

data class RefundOperateRecordDetailsDTO(
    val closeReason: String?,//": 关闭原因,
    val content: String?,
    val deliveryOrderId: String?,//": 物流单号,
    val logisticsCompany: String?,//": 物流公司名称,
    val operateContent: String?,//": 后台操作描述",
    val refundAmount: Double?,// 金额,
    val refundExplain: String?,//": 退款说明,
    val rejectExplain: String?,//": 拒绝原因,
    val salesReturnAddress: String?,//": 退货地址,
    val type: String?,
)
