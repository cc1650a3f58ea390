/*
 * Plain data holder for one brand's fields, such as name, country, picture URL, pinyin, status and
 * timestamps.
 */
package com.mq.kiddo.mall.ui.goods.bean

data class BrandDTO(
    val bizType: String,
    val country: String,
    val firstLetter: String,
    val gmtCreate: Long,

    val gmtModified: Long,
    val id: Int,
    val info: String,
    val name: String,
    val pictureUrl: String,
    val pinyin: String,
    val status: Int,
    val type: Int,
    val version: Int,
) {
}
