/*
 * An image with an optional jump parameter and jump type.
 */
package com.mq.kiddo.mall.ui.moment.bean

data class ComposeActivity(
    val image: String,
    val jumpParam: String?,
    val jumpType: String?
)
