/*
 * Has the same fields as PopupBg but is a separate type; only url is non-null.
 */
package com.mq.kiddo.mall.ui.order.bean

data class PopupBtnBg(
    val jumpParameter: String?,
    val jumpType: String?,
    val url: String
)
