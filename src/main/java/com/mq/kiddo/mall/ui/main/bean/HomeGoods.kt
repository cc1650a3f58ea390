/*
 * Holds a list of HomeGoodsData with a code, message, success flag and page counts.
 */
package com.mq.kiddo.mall.ui.main.bean

data class HomeGoods(
    val code: Int,
    val currentPage: Int,
    val `data`: List<HomeGoodsData>,
    val message: String,
    val pageCount: Int,
    val rowCount: Int,
    val success: Boolean
)
