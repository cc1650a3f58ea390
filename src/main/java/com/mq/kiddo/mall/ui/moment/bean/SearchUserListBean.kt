/*
 * Pairs a name with an avatar string; both are required and non-null.
 */
package com.mq.kiddo.mall.ui.moment.bean

data class SearchUserListBean(
    val name: String,
    val avatar: String
)
