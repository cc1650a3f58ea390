package com.mq.kiddo.mall.ui.zunxiang.bean

/**
 * The list may be null; check it.
 */
data class GiftList(
    val giftList: List<Gift>?,
    val takeNum: Int?
)
