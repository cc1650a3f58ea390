/*
 * Wraps one Int payment type, and data class equality compares only that value.
 */
package com.mq.kiddo.mall.wxapi

data class WxPayType(val type: Int)
