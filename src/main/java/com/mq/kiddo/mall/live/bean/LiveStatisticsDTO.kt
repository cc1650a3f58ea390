/*
 * Carries a live session's statistics, with every figure, money amounts included, kept as a
 * String.
 */
package com.mq.kiddo.mall.live.bean

data class LiveStatisticsDTO(
    val commission: String,
    val duration: String,
    val followNumber: String,
    val id: String,
    val likeNumber: String,
    val saleAmount: String,
    val viewNumber: String
)
