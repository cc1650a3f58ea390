/*
 * Holds one live item record as strings, where only seq can be reassigned.
 */
package com.mq.kiddo.mall.live.bean

data class LiveItemDTO(
    val gmtCreate: String,
    val gmtModified: String,
    val id: String,
    val isDescribe: String,
    val itemId: String,
    val liveId: String,
    var seq: String,
    val userId: String
)
