/*
 * Holds one brand's fields and resource list, plus three mutable Boolean flags that start false.
 */
package com.mq.kiddo.mall.ui.main.repository

data class BrandDTOS(
    val country: String,
    val firstLetter: String,
    val id: String,
    val info: String,
    val name: String,
    val pictureUrl: String,
    val resourceDTOS: List<ResourceDTOS>,
    var isFirst: Boolean = false,
    var isSelected: Boolean = false,
    var isTempSelected: Boolean = false
)
