package com.mq.kiddo.mall.entity

/**
 * 微信登入事件
 */
data class EventWxLogin(val code: String)
