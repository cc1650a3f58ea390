/*
 * Groups a buyer name and pay time with a mutable list of sub-orders and an extension object, none
 * of them nullable.
 */
package com.mq.kiddo.mall.ui.order.bean

/**
 * 订单支付广播
 */
data class OrdersBroadCastBean(
    val buyerName: String,
    val subOrders: MutableList<SubOrders>,
    val payTime: String,
    /**
     * 用户头像
     */
    val extension: Extension
) {
    /**
     * Only itemId has no default, so every sub-order must supply it.
     */
    data class SubOrders(
        val itemName: String = "",
        val itemId: String,
        val userName: String = "",
        val province: String = "",
    )

    data class Extension(
        var USER_HEAD_URL: String = ""
    )
}
