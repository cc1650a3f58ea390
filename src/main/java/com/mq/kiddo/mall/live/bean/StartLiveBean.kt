/*
 * Immutable holder for one live session's details: identifiers, stream and playback URLs, timing,
 * status, and a nested LiveCutRecordDTO.
 */
package com.mq.kiddo.mall.live.bean

/**
 * Every field is non-null, and all except liveCutRecordDTO are Strings.
 */
data class StartLiveBean(
    val endTime: String,
    val gmtCreate: String,
    val gmtModified: String,
    val id: String,
    val imGroupKey: String,
    val imageUrl: String,
    val liveCutRecordDTO: LiveCutRecordDTO,
    val liveId: String,
    val liveUrl: String,
    val liveVideoUrl: String,
    val name: String,
    val playUrl: String,
    val startTime: String,
    val status: String,
    val userId: String,
    val videoTemplateId: String
)
