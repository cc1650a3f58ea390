/*
 * A group that carries only its name.
 */
package com.mq.kiddo.mall.ui.moment.bean

data class CircleGroupDTO(
    val name: String
)
