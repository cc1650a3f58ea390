/*
 * Holds a topic name and its count, both kept as non-null strings.
 */
package com.mq.kiddo.mall.ui.moment.bean

data class SearchTopicListBean(
    val name: String,
    val num: String
)
