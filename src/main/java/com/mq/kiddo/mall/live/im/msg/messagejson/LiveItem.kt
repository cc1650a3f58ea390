/*
 * Live item that carries only its seq value, kept as a string.
 */
package com.mq.kiddo.mall.live.im.msg.messagejson

data class LiveItem(
    val seq: String
)
