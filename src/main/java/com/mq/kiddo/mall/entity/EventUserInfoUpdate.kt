/*
 * Immutable single-flag value whose generated equality compares only isUpdate.
 */
package com.mq.kiddo.mall.entity

data class EventUserInfoUpdate(
    val isUpdate: Boolean
)
