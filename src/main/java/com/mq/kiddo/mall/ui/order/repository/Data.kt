/*
 * Order list item holding its price and sub-orders.
 */
package com.mq.kiddo.mall.ui.order.repository

import com.chad.library.adapter.base.entity.MultiItemEntity

data class Data(
    val orderId: String,
    val orderPrice: OrderPrice,
    val status: Int,
    val subOrders: List<SubOrder>
): MultiItemEntity {
    /**
     * The order status doubles as the view type, so it chooses the row layout.
     */
    override fun getItemType(): Int {
        return status
    }
}
