/*
 * Holds a lottery flag, type and business id; only shareTitle is nullable and has a default.
 */
package com.mq.kiddo.mall.ui.order.bean

data class LotteryBean(
        val isLottery: Boolean,
        val lotteryType: String,
        val businessId: String,
        val shareTitle:String? = ""

)
