/*
 * Holds one circle search result; every field, even the user count, is a string.
 */
package com.mq.kiddo.mall.ui.moment.bean

data class SearchCircleBean(
    val background: String,
    val icon: String,
    val id: String,
    val name: String,
    val type: String,
    val userCount: String
)
