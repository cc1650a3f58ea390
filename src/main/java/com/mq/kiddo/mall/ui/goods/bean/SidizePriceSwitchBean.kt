/*
 * Pairs two price values, both kept as strings rather than numbers.
 */
package com.mq.kiddo.mall.ui.goods.bean

data class SidizePriceSwitchBean(
    val sidizeprice: String,
    val subsidizeprice: String
)
