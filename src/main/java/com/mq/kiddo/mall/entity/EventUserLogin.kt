package com.mq.kiddo.mall.entity

/**
 * 用户登入后的事件
 */
data class EventUserLogin(val isLogin: Boolean)
