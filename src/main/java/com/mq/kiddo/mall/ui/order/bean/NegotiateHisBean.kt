/*
 * Holds one operation record for a refund order; every field is nullable, and creation time is a
 * Long while modification time is a String.
 */
package com.mq.kiddo.mall.ui.order.bean

data class NegotiateHisBean(
    val gmtCreate: Long?,
    val gmtModified: String?,
    val operateType: String?,
    val userType: String?,
    val userTypeName: String?,
    val operateName: String?,
    val refundOperateRecordDetailsDTO: RefundOperateRecordDetailsDTO?,
    val refundOrderId: String?,
)
