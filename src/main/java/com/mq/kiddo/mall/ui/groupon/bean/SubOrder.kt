/*
 * Wraps one non-null extension for a single sub-order of an order.
 */
package com.mq.kiddo.mall.ui.groupon.bean

data class SubOrder(
    val extension: Extension
)
