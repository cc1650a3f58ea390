/*
 * Holds two strings and a double, defaulting to empty and zero.
 */
package com.mq.kiddo.mall.ui.moment.entity

data class MomentGoodsTestEntity(
    var a: String = "",
    var b: String = "",
    var c: Double = 0.0,
)
