/*
 * Holds a user detail record: extension, id, idCard, realName and userId strings.
 */
package com.mq.kiddo.mall.ui.order.repository

data class OrderUserDetailBean(
    val extension: String,
    val id: String,
    val idCard: String,
    val realName: String,
    val userId: String,
)
