/*
 * Holds one screen picture, its optional link and timing values, as Serializable data.
 */
package com.mq.kiddo.mall.ui.main.bean

import java.io.Serializable

data class ScreenEntity(
    val picUrl: String = "",
    val linkUrl: String?,
    val linkType: String?,
    val showTime: Int = 5,
    val intervalTime: Double = 0.0
) : Serializable
