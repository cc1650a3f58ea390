/*
 * Groups an entry's name, image, prices, grade code, type and jume fields.
 */
package com.mq.kiddo.mall.ui.component.bean

data class OptionalUpdateActivityBean(
    val gmtModified: String,
    val gradeCode: String,
    val id: String,
    val imageUrl: String,
    val itemType: String,
    val jumeParameter: String,
    val jumeType: String,
    val name: String,
    val originalPrice: String,
    val price: Double,
    val type: String
)
