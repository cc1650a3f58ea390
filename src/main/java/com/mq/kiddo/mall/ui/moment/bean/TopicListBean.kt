/*
 * Topic id and name as non-null strings; equality compares both fields.
 */
package com.mq.kiddo.mall.ui.moment.bean

data class TopicListBean(
    val id: String,
    val name: String
)
