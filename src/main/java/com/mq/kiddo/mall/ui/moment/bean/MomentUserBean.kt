/*
 * Carries one user's profile as an immutable value, and Kotlin generates equality, hashing and
 * copy from every constructor field.
 */
package com.mq.kiddo.mall.ui.moment.bean

/**
 * Only isFollow, isShow and mediumDataRes may be null, so a missing flag stays distinct from
 * false.
 */
data class MomentUserBean(
    val birthday: String,
    val gender: String,
    val headPicUrl: String,
    val isFollow: Boolean?,
    val isShow: Boolean?,
    val mediumDataRes: MediumDataReq?,
    val mobile: String,
    val mobileCode: String,
    val nickName: String,
    val personalProfile: String,
    val weChatNickName: String,
    val tagIcon:String,
    val brandId:String,
    val homeImage:String,
    val tagName:String,
)
