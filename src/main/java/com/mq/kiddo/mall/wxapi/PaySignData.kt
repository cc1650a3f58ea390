/*
 * Pairs one Alipay and one WeChat signing result, both required.
 */
package com.mq.kiddo.mall.wxapi

data class PaySignData(
    val aliPaySignResultDTO: AliPaySignResultDTO,
    val wxPaySignResultDTO: WxPaySignResultDTO
)
