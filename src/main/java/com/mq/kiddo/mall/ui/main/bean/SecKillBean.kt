/*
 * Plain record of one timed sale event: identity, name, label and timestamps.
 */
package com.mq.kiddo.mall.ui.main.bean

data class SecKillBean(
    val endTime: Long,
    val gmtCreate: Long,
    val gmtModified: Long,
    val id: String,
    val label: String,
    val name: String,
    val startTime: Long
)
