/*
 * Pairs a current timestamp with a timeout, both 0 by default.
 */
package com.mq.kiddo.mall.ui.order.repository

data class OrderTimeoutInfo(
    val currentTimestamp: Long = 0L,
    val timeout: Long = 0L,
)
