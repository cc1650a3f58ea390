/*
 * Rotation item pairing a required image and its jump target with a width and height held as
 * doubles.
 */
package com.mq.kiddo.mall.ui.moment.entity

data class PageContentRotationDto(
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
    val jumpParam: String,

    /**
     * 宽
     */
    val width: Double,

    /**
     * 高
     */
    val height: Double
)
