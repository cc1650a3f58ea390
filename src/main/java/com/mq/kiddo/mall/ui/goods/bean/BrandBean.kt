package com.mq.kiddo.mall.ui.goods.bean

/**
 * A brand as the brand share dialog shows it.
 */
data class BrandBean(
    val id: String?,
    val name: String?,
    val pictureUrl: String?,
    val info: String?,
)
