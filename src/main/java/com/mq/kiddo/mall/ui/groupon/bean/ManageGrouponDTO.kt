/*
 * Start and end times are Long, but nowTime and both head counts are Strings, so parse them before
 * comparing.
 */
package com.mq.kiddo.mall.ui.groupon.bean

data class ManageGrouponDTO(
    val endTime: Long,// 结束时间
    val grouponUserDTOS: List<ManageGrouponUserDTOS>,
    val id: String,
    val itemId: String,//商品ID
    val joinedNum: String,
    val needNum: String,//拼团成功需要的人数
    val nowTime: String,//当前时间
    val startTime: Long,//开始时间
    val status: String
)
