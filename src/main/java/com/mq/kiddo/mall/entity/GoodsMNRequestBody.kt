package com.mq.kiddo.mall.entity

/**
 * 按 mnPackageId 分页查询商品的请求参数
 */
data class GoodsMNRequestBody(
    var mnPackageId: String = "",
    var currentPage: Int = 1,
    var pageSize: Int = 20,
    var needTotalCount: Boolean = false
)
