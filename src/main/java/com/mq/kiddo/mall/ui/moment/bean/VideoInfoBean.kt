/*
 * Carries one video's id plus its upload address and auth, all as strings.
 */
package com.mq.kiddo.mall.ui.moment.bean

data class VideoInfoBean(
    val requestId: String,
    val uploadAddress: String,
    val videoId: String,
    val uploadAuth: String
)
