/*
 * Carries an item's remaining count and reminder flag; neither field has a default.
 */
package com.mq.kiddo.mall.ui.main.bean

data class LimitTimeBuyingItemDTO(

    val limitSellNum: Int,//	剩余数量
    val limitItemRemindStatus: Int,//0：开始提醒，1：取消提醒

    )
