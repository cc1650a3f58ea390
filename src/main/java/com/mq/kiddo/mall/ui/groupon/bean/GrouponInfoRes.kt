/*
 * Holds one group's id, template, limit and member user, name and avatar, all as required strings.
 */
package com.mq.kiddo.mall.ui.groupon.bean

data class GrouponInfoRes(
    val grouponId: String,
    val headPicUrl: String,
    val limitNum: String,
    val nickName: String,
    val templateId: String,
    val userId: String
)
