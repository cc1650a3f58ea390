package com.mq.kiddo.mall.live.im.msg

import com.mq.kiddo.mall.live.im.msg.messagejson.UserDTO

/**
 * 点赞数
 */
data class LikeMsg(
    val liveLikeDTO: LiveLikeDTO,
    val userDTO: UserDTO
)
