/*
 * Immutable record of one user's profile fields, every one a required non-null String, so numeric-
 * or flag-like values such as points, memberLevel and the prohibit statuses stay as text and must
 * be parsed by callers.
 */
package com.mq.kiddo.mall.ui.moment.bean

data class SearchUserBean(
    val bizType: String,
    val createTime: String,
    val gender: String,
    val headPicUrl: String,
    val memberLevel: String,
    val mobile: String,
    val nickName: String,
    val points: String,
    val prohibitBuyStatus: String,
    val prohibitCommentStatus: String,
    val recentVisitTime: String,
    val referrerId: String,
    val userId: String,
    val wechat: String,
    val tagIcon: String
)
