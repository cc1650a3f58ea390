/*
 * Holds one resource record as an immutable value: paging fields such as currentPage, pageSize and
 * startRow sit beside its storage path, status and version.
 */
package com.mq.kiddo.mall.ui.goods.bean

data class ResourceDTOSX(
    val bizKey: String,
    val bizType: String,
    val currentPage: Int,
    val gmtCreate: Long,
    val gmtModified: Long,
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
