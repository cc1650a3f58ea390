package com.mq.kiddo.mall.entity

/**
 * 最新商品
 */
data class GoodsNewlyRequestBody(
    var type: Int = 1,
    var currentPage: Int = 1,
    var pageSize: Int = 20,
    var needTotalCount: Boolean = false
)
