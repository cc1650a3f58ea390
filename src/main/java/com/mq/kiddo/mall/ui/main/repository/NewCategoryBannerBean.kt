/*
 * Holds one banner's picture, jump target and time window, with every field a non-null String.
 */
package com.mq.kiddo.mall.ui.main.repository

data class NewCategoryBannerBean(
    val bannerName: String,
    val endTime: String,
    val gmtCreate: String,
    val gmtModified: String,
    val id: String,
    val jumpParameter: String,
    val jumpType: String,
    val pictureUrl: String,
    val startTime: String,
    val status: String
)
