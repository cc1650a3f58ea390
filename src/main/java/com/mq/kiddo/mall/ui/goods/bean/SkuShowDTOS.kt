/*
 * Pairs one specification name with the list of its values.
 */
package com.mq.kiddo.mall.ui.goods.bean

data class SkuShowDTOS(
    val specificationName: String,
    val specificationValues: List<String>
)
