/*
 * Describes one online user: joinTime is an Int, and the remaining fields are strings.
 */
package com.mq.kiddo.mall.live.bean

data class OnlineUserBean(
    val avatar: String,
    val joinTime: Int,
    val memberAccount: String,
    val nickName: String
)
