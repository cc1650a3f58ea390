/*
 * Holds one category record plus its child categories, which nest no further.
 */
package com.mq.kiddo.mall.ui.main.bean

/**
 * leaf, level, needAudit and status are Strings here but Int in SubCategoryX.
 */
data class SubCategory(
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
    val pid: String,
    val rootCateId: String,
    val status: String,
    val subCategories: List<SubCategoryX>,
    val title: String,
    val version: String
)
