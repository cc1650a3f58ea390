/*
 * Gift fields; liveGiftId is declared outside the constructor, so data-class equality and copy
 * ignore it.
 */
package com.mq.kiddo.mall.live.im.msg.messagejson

/**
 * 礼物数据
 */
data class LiveGiftDTO(
    var duration: String,
    var imageUrl: String,
    var num: Int,
    var price: String,
    var userName: String,
    var id: String
) {
    var liveGiftId = ""
}
