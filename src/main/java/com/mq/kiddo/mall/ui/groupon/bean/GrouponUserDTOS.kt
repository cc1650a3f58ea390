package com.mq.kiddo.mall.ui.groupon.bean

import java.io.Serializable

/**
 * copy() always resets isAdd to false; isLeader is a String, not a Boolean.
 */
data class GrouponUserDTOS(
    val extensionMap: ExtensionMap?,
    val userId: String,
    val isLeader: String
) : Serializable {
    // UI-only flag, not part of equals/hashCode
    var isAdd:Boolean=false

}
