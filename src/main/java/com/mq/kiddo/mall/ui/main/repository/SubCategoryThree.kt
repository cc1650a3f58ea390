/*
 * Holds a category's id, title and picture URL as non-null Strings.
 */
package com.mq.kiddo.mall.ui.main.repository

data class SubCategoryThree(
    val id: String,
    val pictureUrl: String,
    val title: String
)
