/*
 * Groups a room with its statistics and statistics info, and any of the three may be null.
 */
package com.mq.kiddo.mall.live.bean

data class LiveRoomDetailBean(
    val liveDTO: LiveRoomBean?,
    val liveStatisticsDTO: LiveStatisticsDTO?,
    val liveStatisticsInfoVO: LiveStatisticsInfoVO?
)
