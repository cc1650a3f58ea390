/*
 * Chat message envelope that pairs an integer type code with typed chat data.
 */
package com.mq.kiddo.mall.live.im.msg.messagejson

data class ChatBody(
    val type: Int,
    val data: ChatData,
)
