/*
 * Top category with a nullable child list and a mutable selected flag.
 */
package com.mq.kiddo.mall.ui.main.repository

data class Category(
    val id: String,
    val pictureUrl: String,
    val subCategories: MutableList<CategoryTwo>?,
    val title: String,
    var selected: Boolean = false
)
