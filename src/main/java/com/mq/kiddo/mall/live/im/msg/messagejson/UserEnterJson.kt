/*
 * Holds a single UserDTO, which is the only field of this message body.
 */
package com.mq.kiddo.mall.live.im.msg.messagejson

data class UserEnterJson(
    val userDTO: UserDTO
)
