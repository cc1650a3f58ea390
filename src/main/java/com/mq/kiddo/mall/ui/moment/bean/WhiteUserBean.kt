/*
 * Wraps one read-only List of strings; the list may be empty.
 */
package com.mq.kiddo.mall.ui.moment.bean

data class WhiteUserBean(
    val whiteList: List<String>
)
