/*
 * Activity entries plus a flag saying whether they are shown.
 */
package com.mq.kiddo.mall.ui.moment.bean

data class DakaBean(
    val activityList: List<Activity>,
    val isShow: Boolean
)
