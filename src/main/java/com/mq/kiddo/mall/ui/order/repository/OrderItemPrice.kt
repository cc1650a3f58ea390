/*
 * Holds one order line's price figures, presale data, giveaway flag and score.
 */
package com.mq.kiddo.mall.ui.order.repository

data class OrderItemPrice(
    val ACTUALLY_PRICE: Double,
    val SKU_TOTAL_PAY: Double,
    val PRE_SALE: PreSale?,//预售
    val IS_GIVEAWAY: Boolean?,//是否赠品
    val SCORE: String
)
