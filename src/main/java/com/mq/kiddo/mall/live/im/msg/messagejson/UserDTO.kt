/*
 * User profile; nickName defaults to empty and sits outside data-class equality and copy.
 */
package com.mq.kiddo.mall.live.im.msg.messagejson

/**
 * 用户数据
 */
data class UserDTO(
    var headPicUrl: String,
    var userId: String,
    var userName: String,
    var gradeName: String,
    var gradeCode: String
) {
    var nickName = ""
}
