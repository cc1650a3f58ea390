/*
 * Pairs a non-null list of InfoVOS entries with a jumpUrl string.
 */
package com.mq.kiddo.mall.live.bean

data class LiveStatisticsInfoVO(
    val infoVOS: List<InfoVOS>,
    val jumpUrl: String
)
