/*
 * Describes one category with Long create and modify times, an integer order sequence, a picture
 * URL and a nested SubCategory list, while leaf, level, audit, status and version are kept as
 * strings.
 */
package com.mq.kiddo.mall.ui.main.bean

data class CategoryDTO(
    val bizType: String,
    val cateType: Int,
    val gmtCreate: Long,
    val gmtModified: Long,
    val id: String,
    val leaf: String,
    val level: String,
    val needAudit: String,
    val orderSeq: Int,
    val pictureUrl: String,
    val status: String,
    val subCategories: List<SubCategory>,
    val title: String,
    val version: String
)
