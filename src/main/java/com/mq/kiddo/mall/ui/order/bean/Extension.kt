/*
 * Carries an order item's price, cost and code fields, plus two nullable after-sales fields.
 */
package com.mq.kiddo.mall.ui.order.bean

data class Extension(val ACTUALLY_PRICE: Double,
                     val SKU_TOTAL_PAY: Double,val BRAND: String,val ITEM_CODE: String, val SKU_BAR_CODE: String,
                     val SKU_COST_PRICE: Double, val SKU_COST_TOTAL_PRICE: Double,val LAST_REFUND_SUB_ORDER: String?,val OPEN_AFTER_SALES: Boolean?)
