package com.mq.kiddo.mall.ui.message.bean

/**
 *     desc  : 到货提醒
 */
data class ArrivalReminderDTO (
    val userId: String,
    val itemId: String,
    val skuId: String,
    val itemName: String,
    val itemImg: String?,
    val type: String="0",
)
