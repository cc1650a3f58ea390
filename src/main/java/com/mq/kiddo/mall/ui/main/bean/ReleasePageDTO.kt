/*
 * Immutable record of one page release; every field is required, and gmtCreate and gmtModified are
 * Strings.
 */
package com.mq.kiddo.mall.ui.main.bean

data class ReleasePageDTO(
    val gmtCreate: String,
    val gmtModified: String,
    val id: String,
    val pageId: String,
    val pageName: String,
    val releaseStatus: String,
    val releaseType: String,
    val version: String
)
