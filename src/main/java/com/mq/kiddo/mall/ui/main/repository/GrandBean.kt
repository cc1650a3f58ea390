/*
 * Pairs a list of brands with a single firstLetter string.
 */
package com.mq.kiddo.mall.ui.main.repository

data class GrandBean(
    val brandDTOS: List<BrandDTOS>,
    val firstLetter: String
)
