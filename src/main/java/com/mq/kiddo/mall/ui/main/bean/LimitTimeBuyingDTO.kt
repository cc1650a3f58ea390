/*
 * Groups a sale window's Long timestamps with a reminder flag; only the label has a default.
 */
package com.mq.kiddo.mall.ui.main.bean

data class LimitTimeBuyingDTO(
    val endTime: Long,//	活动结束时间,
    val startTime: Long,//活动开始时间,
    val limitItemRemindStatus: Int,//0：开始提醒，1：取消提醒
    val label: String = "",//来源副标题

    )
