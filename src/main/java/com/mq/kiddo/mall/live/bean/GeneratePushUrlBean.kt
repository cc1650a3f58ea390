/*
 * Pairs a live id with its live URL string.
 */
package com.mq.kiddo.mall.live.bean

data class GeneratePushUrlBean(
    val liveId: String,
    val liveUrl: String,
)
