/*
 * Pairs two image URLs with a visibility flag that may be null.
 */
package com.mq.kiddo.mall.ui.main.bean

data class IconData(
    val url: String,
    val activedUrl: String,
    val isShow: Boolean?
)
