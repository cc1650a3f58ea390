package com.mq.kiddo.mall.entity

/**
 * 图片类型
 **/
data class ImageFormatEntity(
    val webp: String = "0"
)
