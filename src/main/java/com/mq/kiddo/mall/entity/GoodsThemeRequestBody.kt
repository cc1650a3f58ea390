package com.mq.kiddo.mall.entity

/**
 * 主题商品请求参数
 */
data class GoodsThemeRequestBody(
    var type: Int = 2,
    var currentPage: Int = 1,
    var pageSize: Int = 20,
    var needTotalCount: Boolean = false
)
