/*
 * Login request payload whose fields all default to empty strings, except loginClientType, which
 * defaults to "1".
 */
package com.mq.kiddo.mall.entity

data class LoginRequestBody(
    val code: String = "",
    val token: String = "",
    val type: String = "",
    val mobileCode: String = "",
    val username: String = "",
    val verifyCode: String = "",
    val loginType: String = "",
    val loginClientType: String = "1",
    val mobile: String = "",
    val captcha: String = "",
    val weChatInfoKey:String = ""
)
