/*
 * Holds a popup url with an optional jump type and parameter; only url is non-null.
 */
package com.mq.kiddo.mall.ui.order.bean

data class PopupBg(
    val jumpParameter: String?,
    val jumpType: String?,
    val url: String
)
