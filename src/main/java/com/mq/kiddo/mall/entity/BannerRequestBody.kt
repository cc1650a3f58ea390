/*
 * Mutable holder of four string fields, each defaulting to an empty string.
 */
package com.mq.kiddo.mall.entity

data class BannerRequestBody(
    var type: String = "",
    var bannerName: String = "",
    var status: String = "",
    var jumpType: String = ""
)
