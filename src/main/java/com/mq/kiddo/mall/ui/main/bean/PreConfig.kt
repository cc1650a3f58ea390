/*
 * Same page fields as PageGeneralBean, but the page type is numeric.
 */
package com.mq.kiddo.mall.ui.main.bean

data class PreConfig(
    val id: String,
    val pageName: String,
    val pageType: Int,
    val releasePageDTO: ReleasePageDTO,
    val version: String
)
