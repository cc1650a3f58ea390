/*
 * Models one entry of an order list, with price, sub-orders and payment details, for a list
 * adapter that shows several item types.
 */
package com.mq.kiddo.mall.ui.order.repository

import com.chad.library.adapter.base.entity.MultiItemEntity

data class OrderListBean(
    val orderId: String, //订单id
    val gmtCreate: Long, //订单下单时间
    val orderPrice: OrderPrice,
    val status: Int, //订单状态，同时作为列表项类型
    val subOrders: MutableList<SubOrder>,
    var payTime: Long?,//支付完成时间
    var tradeMode: String?,//支付方式
    var flags: Flags?,
    var score: String?,//赠送筋斗云
) : MultiItemEntity {
    /**
     * Returns the status code unchanged, so each order status gets its own view type.
     */
    override fun getItemType(): Int {
        return status
    }
}
