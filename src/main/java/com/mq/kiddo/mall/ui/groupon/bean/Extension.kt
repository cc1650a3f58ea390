/*
 * Holds two prices; ACTUALLY_PRICE is nullable, while SKU_TOTAL_PAY is not.
 */
package com.mq.kiddo.mall.ui.groupon.bean

data class Extension (
    val ACTUALLY_PRICE: Double?, //成交价格
    val SKU_TOTAL_PAY: Double //用户支付的价格
)
