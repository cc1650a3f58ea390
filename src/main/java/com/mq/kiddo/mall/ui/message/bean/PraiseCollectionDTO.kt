/*
 * Immutable article and user fields; data class equality compares all six values.
 */
package com.mq.kiddo.mall.ui.message.bean

data class PraiseCollectionDTO(
    val articleId: String,
    val articleImgPath: String,
    val nickName: String,
    val type: String,
    val userId: String,
    val userImgPath: String
)
