/*
 * Wraps a single string that defaults to empty when not supplied.
 */
package com.mq.kiddo.mall.ui.main.bean

data class InviteContentBean(
    val content :String =""//分享内容

)
