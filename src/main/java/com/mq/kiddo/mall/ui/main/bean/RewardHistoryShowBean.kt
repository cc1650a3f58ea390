/*
 * Holds a single flag, isShow, typed as a String rather than a Boolean.
 */
package com.mq.kiddo.mall.ui.main.bean

data class RewardHistoryShowBean(
    val isShow: String
)
