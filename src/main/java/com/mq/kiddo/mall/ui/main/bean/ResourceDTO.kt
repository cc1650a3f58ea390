/*
 * Immutable holder for one resource record, combining path and storage fields with paging fields;
 * generated equality compares all fifteen properties.
 */
package com.mq.kiddo.mall.ui.main.bean

data class ResourceDTO(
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
