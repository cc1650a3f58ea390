/*
 * Pairs a category group's id with its name.
 */
package com.mq.kiddo.mall.ui.main.bean

data class CategoryGroupBean(
    val id: String,
    val name: String
)
