/*
 * Holds one activity's picture, jump target and time window, with every field a nullable String.
 */
package com.mq.kiddo.mall.ui.main.repository

data class NewCategoryActivityBean(
    val activityName: String?,
    val description: String?,
    val endTime: String?,
    val gmtCreate: String?,
    val gmtModified: String?,
    val id: String?,
    val jumpParameter: String?,
    val jumpType: String?,
    val pictureUrl: String?,
    val startTime: String?,
    val status: String?
)
