/*
 * Three display strings: creation time, score and type.
 */
package com.mq.kiddo.mall.ui.moment.bean

data class BeanDetailBean(
    val gmtCreateStr: String,
    val scoreStr: String,
    val typeStr: String
)
