/*
 * Holds a category's name and title, its ids, its half-checked keys and a nested Children list.
 */
package com.mq.kiddo.mall.ui.main.bean

data class Category(
    val categoryName: String,
    val children: List<Children>,
    val halfCheckedKeys: List<String>,
    val id: String,
    val ids: List<String>,
    val title: String
)
