/*
 * Holds a topic id and name; either may be null.
 */
package com.mq.kiddo.mall.ui.moment.bean

data class TopicHotListBean(
    val id: String?,
    val name: String?
)
