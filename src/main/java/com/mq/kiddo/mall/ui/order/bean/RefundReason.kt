/*
 * Immutable refund reason holding its text content alongside integer id, sort and status fields.
 */
package com.mq.kiddo.mall.ui.order.bean

data class RefundReason(
    val content: String,
    val id: Int,
    val sort: Int,
    val status: Int
)
