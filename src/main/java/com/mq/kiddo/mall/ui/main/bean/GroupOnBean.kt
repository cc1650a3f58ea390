/*
 * Holds an entry's id, name and label, plus start, end, creation and modification times as
 * non-null Long values.
 */
package com.mq.kiddo.mall.ui.main.bean

data class GroupOnBean(
    val endTime: Long,
    val gmtCreate: Long,
    val gmtModified: Long,
    val id: String,
    val label: String,
    val name: String,
    val startTime: Long
)
