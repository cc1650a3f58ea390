/*
 * Member entry; isLeader is a String, not a Boolean, and extensionMap is non-null.
 */
package com.mq.kiddo.mall.ui.groupon.bean

data class ManageGrouponUserDTOS(
    val extensionMap: ManageExtensionMap,
    val isLeader: String,//是否是团长
    val userId: String
)
