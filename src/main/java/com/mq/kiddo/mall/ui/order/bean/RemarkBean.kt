/*
 * Pairs a seller id with a remark string, and neither field may be null.
 */
package com.mq.kiddo.mall.ui.order.bean

data class RemarkBean(
    val sellerId: String,
    val remark: String
)
