/*
 * Holds the eight non-null string fields of a WeChat Pay signing result, all set through the
 * constructor.
 */
package com.mq.kiddo.mall.wxapi

data class WxPaySignResultDTO(
    val appId: String,
    val nonceStr: String,
    val packageStr: String,
    val partnerId: String,
    val prepayId: String,
    val paySign: String,
    val timeStamp: String,
    val signType: String
)
