/*
 * Pairs a resource path with its type string; neither field has a default.
 */
package com.mq.kiddo.mall.ui.moment.bean

data class ResourceDTO(
    val path: String,
    val type: String
)
