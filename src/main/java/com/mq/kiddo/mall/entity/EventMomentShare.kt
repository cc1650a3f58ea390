/*
 * Immutable single-flag value whose generated equality compares only isShare.
 */
package com.mq.kiddo.mall.entity

data class EventMomentShare(
    val isShare: Boolean
)
