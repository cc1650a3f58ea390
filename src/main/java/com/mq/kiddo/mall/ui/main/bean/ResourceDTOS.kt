/*
 * Immutable resource record that carries paging values alongside its own fields; every field is
 * required, and gmtCreate and gmtModified are Longs.
 */
package com.mq.kiddo.mall.ui.main.bean

data class ResourceDTOS(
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
    val status: String,
    val storageType: String,
    val tag: String,
    val type: String,
    val version: Int
)
