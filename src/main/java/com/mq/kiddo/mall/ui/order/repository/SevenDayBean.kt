/*
 * Plain data holder pairing an optional integer isShow flag with optional content text.
 */
package com.mq.kiddo.mall.ui.order.repository

data class SevenDayBean(
    val isShow: Int?,
    val content: String?
)
