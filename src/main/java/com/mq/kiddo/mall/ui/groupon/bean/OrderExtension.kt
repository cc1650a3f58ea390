/*
 * Carries two order prices, each defaulting to 0.0 when not passed.
 */
package com.mq.kiddo.mall.ui.groupon.bean

data class OrderExtension(
    val SKU_TOTAL_PAY: Double = 0.0,//商品总价
    val ACTUALLY_PRICE: Double = 0.0,//商品实付款
)
