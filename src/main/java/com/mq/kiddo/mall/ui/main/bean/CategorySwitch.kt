/*
 * Wraps a single isShow flag, kept as a String rather than a Boolean.
 */
package com.mq.kiddo.mall.ui.main.bean

data class CategorySwitch(
    val isShow: String
)
