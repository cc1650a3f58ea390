/*
 * Pairs a count defaulting to 2 with a default-constructed CouponRequestItem.
 */
package com.mq.kiddo.mall.entity

data class CouponRequestBody(
    var num: Int = 2,
    var item: CouponRequestItem = CouponRequestItem()
)
