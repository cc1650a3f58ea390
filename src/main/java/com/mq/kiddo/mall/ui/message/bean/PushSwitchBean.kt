/*
 * Three push switches, each kept as a String rather than a Boolean.
 */
package com.mq.kiddo.mall.ui.message.bean

data class PushSwitchBean(
    val followPush: String,
    val likeCollectionPush: String,
    val sharePush: String
)
