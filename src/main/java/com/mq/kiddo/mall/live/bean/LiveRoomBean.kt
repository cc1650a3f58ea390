/*
 * Holds one live room's record as an immutable value whose generated equals, copy and toString
 * cover every field.
 */
package com.mq.kiddo.mall.live.bean

/**
 * Only liveCutRecordDTO may be null; the start and end times are Long, while the create and modify
 * stamps stay strings.
 */
data class LiveRoomBean(
    val endTime: Long,
    val gmtCreate: String,
    val gmtModified: String,
    val id: String,
    val imGroupKey: String,
    val imageUrl: String,
    val isVideoFinish: String,
    val liveId: String,
    val liveUrl: String,
    val liveVideoUrl: String,
    val name: String,
    val playUrl: String,
    val startTime: Long,
    val status: String,
    val userId: String,
    val videoTemplateId: String,
    val liveCutRecordDTO: LiveCutRecordDTO?
)
