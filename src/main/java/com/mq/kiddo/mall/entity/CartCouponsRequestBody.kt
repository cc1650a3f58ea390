/*
 * Wraps a required mutable list of items, with no default, so callers must supply it.
 */
package com.mq.kiddo.mall.entity

data class CartCouponsRequestBody(
    val items: MutableList<CartCouponsRequestItem>
)
