/*
 * Holds one group's details as read-only values; only background and isFollow accept null.
 */
package com.mq.kiddo.mall.ui.moment.bean

data class GroupDetailBean (
    val background: String?,
    val circleGroupDTO: CircleGroupDTO,
    val icon: String,
    val id: String,
    val name: String,
    val type: String,
    val userCount: String,
    val isOpen: String,
    val isFollow: Boolean?,
)
