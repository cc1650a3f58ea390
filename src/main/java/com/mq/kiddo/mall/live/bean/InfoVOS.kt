/*
 * Holds one key and value string pair, both non-null.
 */
package com.mq.kiddo.mall.live.bean

data class InfoVOS(
    val key: String,
    val value: String,
)
