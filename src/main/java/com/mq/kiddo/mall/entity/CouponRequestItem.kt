/*
 * Holds one mutable item id string, empty unless given at construction.
 */
package com.mq.kiddo.mall.entity

data class CouponRequestItem(
    var itemId: String = ""
)
