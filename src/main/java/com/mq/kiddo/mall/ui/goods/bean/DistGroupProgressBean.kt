/*
 * Immutable progress data where every field except ladderRewardAmount has a default, so callers
 * must always supply that one.
 */
package com.mq.kiddo.mall.ui.goods.bean

data class DistGroupProgressBean(
    val isLadderReward: Boolean = false,
    val commonRewardDesc: String = "",
    val ladderRewardDesc: String = "",
    val sellNum: String = "",
    val thresholdNum: String = "",
    val percentage: Int = 0,
    val ladderRewardAmount: String,
    val rewardAmount: Double = 0.00
)
