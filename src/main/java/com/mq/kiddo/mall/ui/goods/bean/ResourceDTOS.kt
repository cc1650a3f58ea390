/*
 * Plain immutable data holder with no Parcelable support; every field is non-null, so each value
 * must be supplied at construction.
 */
package com.mq.kiddo.mall.ui.goods.bean

data class ResourceDTOS(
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
