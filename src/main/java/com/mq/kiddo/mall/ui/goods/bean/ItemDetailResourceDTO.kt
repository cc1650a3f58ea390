/*
 * Carries one detail resource record, including paging fields such as currentPage, pageSize and
 * startRow; every field is non-null and none has a default.
 */
package com.mq.kiddo.mall.ui.goods.bean

data class ItemDetailResourceDTO(
    val bizKey: String,
    val bizType: String,
    val currentPage: Int,
    val gmtCreate: Long,
    val id: String,
    val name: String,
    val needTotalCount: Boolean,
    val pageSize: Int,
    val path: String,
    val startRow: Int,
    val status: Int,
    val storageType: String,
    val tag: String,
    val type: String,
    val version: Int
)
