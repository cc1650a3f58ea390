/*
 * One activity entry: index, jump URL, picture URL, type and parameter.
 */
package com.mq.kiddo.mall.ui.moment.bean

data class Activity(
    val index: String,
    val jumpUrl: String,
    val picUrl: String,
    val type: String,
    val param: String
)
