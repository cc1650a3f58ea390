/*
 * Holds one child category record; it has no child list, so nesting stops here.
 */
package com.mq.kiddo.mall.ui.main.bean

/**
 * The generated equals compares all fifteen properties, timestamps included.
 */
data class SubCategoryX(
    val bizType: String,
    val cateType: Int,
    val gmtCreate: Long,
    val gmtModified: Long,
    val id: String,
    val leaf: Int,
    val level: Int,
    val needAudit: Int,
    val orderSeq: Int,
    val pictureUrl: String,
    val pid: String,
    val rootCateId: String,
    val status: Int,
    val title: String,
    val version: String
)
