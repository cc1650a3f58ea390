/*
 * Login response payload with every field nullable; InputVerifyCodeVM copies three of them into
 * Setting.
 */
package com.mq.kiddo.mall.ui.login.repository

data class LoginData(
    val accessToken: String?,
    val nick: String?,
    val userId: Long?,
    val username: String?,
    val invitationCode: String?,
    val headPicUrl: String?
)
