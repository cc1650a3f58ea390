/*
 * Holds a page string and a label string, both required and non-null.
 */
package com.mq.kiddo.mall.ui.groupon.bean

data class GrouponJumpBean(
    val page: String,
    val lable: String,
)
