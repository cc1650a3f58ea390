/*
 * Immutable topic record of id, name and mediumCount, all held as non-null strings.
 */
package com.mq.kiddo.mall.ui.moment.bean

data class TopicDetailBean(
        val id: String,
        val mediumCount: String,
        val name: String
)
