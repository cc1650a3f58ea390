/*
 * Pairs one specification name with exactly one value string.
 */
package com.mq.kiddo.mall.ui.goods.bean

data class SpecificationDTOS(
    val specificationName: String,
    val specificationValue: String,
)
