/*
 * Holds gift data; every field is nullable, and several scalar values are kept as strings.
 */
package com.mq.kiddo.mall.ui.zunxiang.bean

data class Gift(
    val couponNameList: List<String>?,
    val giftItemList: List<GiftItem>?,
    val goldCoin: String?,
    val isReceive: String?,
    val score: String?,
    val threshold: String?,
)
