/*
 * Immutable single-flag value whose generated equality compares only that flag.
 */
package com.mq.kiddo.mall.entity

data class EventHomeConfig(
    val isRefresh: Boolean
)
