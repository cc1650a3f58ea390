/*
 * Holds one version string, the only value this record carries.
 */
package com.mq.kiddo.mall.ui.main.bean

data class TeamInviteShowBean(
    val version:String
)
