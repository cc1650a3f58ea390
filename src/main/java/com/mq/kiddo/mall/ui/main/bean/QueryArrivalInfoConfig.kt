/*
 * Holds bank account details, an amount, an audit time limit and a remark.
 */
package com.mq.kiddo.mall.ui.main.bean

data class QueryArrivalInfoConfig(
    val accountName: String,
    val amount: Double,
    val auditTimeLimit: String,
    val bankName: String,
    val cardNumber: String,
    val remark: String
)
