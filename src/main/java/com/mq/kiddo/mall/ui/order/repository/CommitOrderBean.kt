/*
 * Plain data holder carrying one nullable virtualOrderId string.
 */
package com.mq.kiddo.mall.ui.order.repository

data class CommitOrderBean(
    val virtualOrderId: String?
)
