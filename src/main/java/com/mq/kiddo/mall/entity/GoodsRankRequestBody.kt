package com.mq.kiddo.mall.entity

/**
 * 排行榜
 */
data class GoodsRankRequestBody(
    var categoryId: String = "",
    var currentPage: Int = 1,
    var pageSize: Int = 20,
    var needTotalCount: Boolean = false
)
