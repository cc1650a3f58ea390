/*
 * Pairs an emptiness flag, defaulting to true, with a type defaulting to "1".
 */
package com.mq.kiddo.mall.ui.goods.bean

data class NewPoolEntity(
    val isEmpty :Boolean = true,
    val type :String="1"
)
