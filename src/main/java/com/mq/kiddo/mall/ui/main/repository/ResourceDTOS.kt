/*
 * Holds a resource's id, path, tag and start row as non-null Strings.
 */
package com.mq.kiddo.mall.ui.main.repository

data class ResourceDTOS(
    val id: String,
    val path: String,
    val startRow: String,
    val tag: String
)
