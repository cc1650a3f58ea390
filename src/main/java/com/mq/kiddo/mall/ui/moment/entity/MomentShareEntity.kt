package com.mq.kiddo.mall.ui.moment.entity

import java.io.Serializable

/**
 * 分享对象
 */
data class MomentShareEntity(
    var url: String = "",
    var isSelected: Boolean = false
) : Serializable
