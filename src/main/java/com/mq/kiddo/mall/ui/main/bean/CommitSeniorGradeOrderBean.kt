/*
 * Pairs an order id string with a Double price, compared by value.
 */
package com.mq.kiddo.mall.ui.main.bean

data class CommitSeniorGradeOrderBean(val orderId: String, val price: Double)
