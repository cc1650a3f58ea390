/*
 * Holds one area's real size and position, its id, target and type, untyped params, an optional
 * value and an optional goods label.
 */
package com.mq.kiddo.mall.ui.main.bean

data class AreaData(
    val realareaHeight: Double,
    val realareaWidth: Double,
    val id: String,
    val params: Any,
    val target: String,
    val type: String,
    val `val`: String?,
    val realx: Double,
    val realy: Double,
    val goodsLabel: GoodsLabel?
)
