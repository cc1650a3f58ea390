/*
 * Like counts are held as strings, together with the liking user's identifier.
 */
package com.mq.kiddo.mall.live.im.msg

data class LiveLikeDTO(
    val num: String,
    val totalNum: String,
    val userId: String,
)
