/*
 * Describes a goods label's position, title, visibility and price options; the price and real
 * width and height can be reassigned later.
 */
package com.mq.kiddo.mall.ui.main.bean

data class GoodsLabel(
    val saleLeft: Double?, val saleTop: Double?, val isShow: Boolean?, val labelTitle: String?,
    val isShowGoodsPrice: Int?, val pointPosition: String?, var goodPrice: Double?,
    var realLabelWidth: Double?, var realLabelHeight: Double?
)
