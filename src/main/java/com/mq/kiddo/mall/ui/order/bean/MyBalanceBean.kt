/*
 * Holds balance amounts for a user; the freed and frozen payment amounts default to 0.0, and the
 * rest are required.
 */
package com.mq.kiddo.mall.ui.order.bean

data class MyBalanceBean(
        val distUserId:Int,
        val freedPaymentAmount:Double = 0.0,
        val freezePaymentAmount:Double = 0.0,
        val settledAmount:Double,
        val unsettlementAmount:Double,
        val isSetPassword:Int,
        val goodsPaymentName:String,
)
