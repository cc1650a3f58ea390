/*
 * Every field has a default, so Kotlin also generates a no-argument constructor.
 */
package com.mq.kiddo.mall.ui.moment.bean

data class MomentModuleBean(
    val id: String = "",
    val name: String = "",
)
