/*
 * Holds nullable deliveryDay, deliveryTime and isPresale values. Any of them may be missing.
 */
package com.mq.kiddo.mall.ui.order.repository

data class PreSale(
    val deliveryDay: Long?,
    val deliveryTime: Long?,
    val isPresale: Int?,
)
