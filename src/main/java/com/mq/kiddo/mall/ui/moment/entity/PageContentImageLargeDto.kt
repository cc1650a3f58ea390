/*
 * Immutable image record whose path, jump type and jump parameter are all required and non-null.
 */
package com.mq.kiddo.mall.ui.moment.entity

data class PageContentImageLargeDto(
    /**
     * 整版素材
     */
    val imagePath: String,

    /**
     * 跳转类型
     */
    val jumpType: String,

    /**
     * 跳转参数
     */
    val jumpParam: String
)
