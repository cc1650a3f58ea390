/*
 * Topic id and name, both nullable, so readers must handle missing values.
 */
package com.mq.kiddo.mall.ui.moment.bean

data class TopicFindListBean(
    val id: String?,
    val name: String?
)
