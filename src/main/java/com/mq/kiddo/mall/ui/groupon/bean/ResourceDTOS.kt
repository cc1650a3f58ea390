/*
 * Describes one resource by id, path, tag and type, all non-null strings.
 */
package com.mq.kiddo.mall.ui.groupon.bean

data class ResourceDTOS(
    val id: String,
    val path: String,
    val tag: String,
    val type: String
)
