/*
 * Holds one cut record's id with start and end times, either of which may be null.
 */
package com.mq.kiddo.mall.live.bean

data class LiveCutRecordDTO(
    val endTime: Long?,
    val id: String,
    val startTime: Long?
)
