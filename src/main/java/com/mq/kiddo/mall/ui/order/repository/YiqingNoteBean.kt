/*
 * Plain data holder pairing an optional isShow flag with non-null content text.
 */
package com.mq.kiddo.mall.ui.order.repository

data class YiqingNoteBean(
    val isShow: Boolean?,
    val content: String
)
