/*
 * Holds the Alipay response body as a single immutable string.
 */
package com.mq.kiddo.mall.wxapi

/**
 * The body is non-null, so an empty string stands in for no content.
 */
data class AliPaySignResultDTO(
val aliPayResponseBody: String
)
