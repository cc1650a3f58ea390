/*
 * Immutable system notification record: article id, image, refusal reason, type.
 */
package com.mq.kiddo.mall.ui.message.bean

data class SystemNotificationDTO(
    val articleId: String,
    val articleImgPath: String,
    val refuseReason: String,
    val type: String
)
