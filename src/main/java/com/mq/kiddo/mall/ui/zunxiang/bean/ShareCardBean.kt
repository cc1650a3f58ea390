/*
 * Holds a Long currentTime, a sign string and a sourceUserId, all non-null.
 */
package com.mq.kiddo.mall.ui.zunxiang.bean

data class ShareCardBean(
    val currentTime: Long,
    val sign: String,
    val sourceUserId: String
)
