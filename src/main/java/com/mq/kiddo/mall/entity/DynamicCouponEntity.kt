/*
 * Groups DynamicCoupon entries, empty by default, under an integer key with layout and color
 * strings.
 */
package com.mq.kiddo.mall.entity

data class DynamicCouponEntity(
    var key: Int,
    var coupon: MutableList<DynamicCoupon> = mutableListOf(),
    val layout: String,
    val backgroundColor: String
)
