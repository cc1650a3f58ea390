package com.mq.kiddo.mall.ui.zunxiang.bean

/**
 * Both the list and each entry may be null; check both.
 */
data class GiftList(
    val giftList: List<Gift?>?,
    val takeNum: Int?
)
