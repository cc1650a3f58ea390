package com.mq.kiddo.mall.live.im.msg.messagejson

/**
 * 购买商品数据
 */
data class LiveGoodBuyJson(
    val msg: String,
    val userDTO: UserDTO
)
