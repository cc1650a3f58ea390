/*
 * Pairs goodLine with a mutable list of id strings; neither has a default.
 */
package com.mq.kiddo.mall.ui.moment.entity

data class PageContentGoodListDto(
    var goodLine: Int,
    var goodsIdList: MutableList<String>
)
