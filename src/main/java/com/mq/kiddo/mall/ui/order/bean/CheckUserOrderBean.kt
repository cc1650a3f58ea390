/*
 * Holds an order check result; commitBody is declared in the class body, so it stays out of
 * equals, hashCode, copy and toString.
 */
package com.mq.kiddo.mall.ui.order.bean

import com.mq.kiddo.mall.ui.order.repository.CommitOrderBody

data class CheckUserOrderBean(
    val goPageId: String,
    val isPopup: Boolean,
    val limitActivityId: String,
    val remark: String
) {
    var commitBody: CommitOrderBody? = null
}
