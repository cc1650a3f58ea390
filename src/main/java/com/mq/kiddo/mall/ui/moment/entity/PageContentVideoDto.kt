/*
 * Wraps a single required video id string, and equality compares that id alone.
 */
package com.mq.kiddo.mall.ui.moment.entity

data class PageContentVideoDto(
    /**
     * 视频id
     */
    val videoId: String
)
