/*
 * Wraps exactly one read-only video id, stored as a String.
 */
package com.mq.kiddo.mall.ui.moment.bean

data class VideoResourceDTOS(
    val videoId: String
)
