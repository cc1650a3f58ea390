package com.mq.kiddo.mall.ui.moment.entity

import java.io.Serializable

/**
 * 数据model
 */
data class MomentTag(
    var type: Int = 0,
    var icon: String = "",
    var name: String = "",
    var id: String = "",
) : Serializable
