/*
 * Holds the chat text together with the user details of its sender.
 */
package com.mq.kiddo.mall.live.im.msg.messagejson

data class ChatData(
    val msg: String,
    val userDTO: UserDTO,
)
