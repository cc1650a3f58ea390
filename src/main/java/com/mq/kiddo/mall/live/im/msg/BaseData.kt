/*
 * Pairs an integer type code with a payload kept as a raw Gson JSON element.
 */
package com.mq.kiddo.mall.live.im.msg

import com.google.gson.JsonElement

data class BaseData constructor(
    val type: Int,
    val data: JsonElement
)
