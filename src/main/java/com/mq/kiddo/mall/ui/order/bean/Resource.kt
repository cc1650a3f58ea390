/*
 * Immutable record for one resource; UpdateRefundRequest carries a list of these.
 */
package com.mq.kiddo.mall.ui.order.bean

data class Resource(
    val id: String,
    val name: String,
    val path: String,
    val tag: String,
    val type: String
)
