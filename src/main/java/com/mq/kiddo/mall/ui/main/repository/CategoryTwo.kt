/*
 * Second category level whose nullable child list holds third-level entries.
 */
package com.mq.kiddo.mall.ui.main.repository

data class CategoryTwo(
    val id: String,
    val pictureUrl: String,
    val subCategories: List<SubCategoryThree>?,
    val title: String
)
