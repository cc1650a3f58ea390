/*
 * Wraps the single live item carried by this goods change message.
 */
package com.mq.kiddo.mall.live.im.msg.messagejson

data class LiveGoodChangeJson(
    val liveItem: LiveItem
)
