/*
 * Holds a follow record as strings; only isFollow is mutable, and the tag fields are optional.
 */
package com.mq.kiddo.mall.ui.moment.bean

data class UserFollowBean(
    val authorUserId: String,
    val followNum: String,
    val followUserId: String,
    val headPicUrl: String,
    var isFollow: String,
    val nickName: String,
    val tagIcon: String="",
    val tagName: String="",
)
