/*
 * Pairs one product's name, prices and media with its limit-time buying details.
 */
package com.mq.kiddo.mall.ui.main.bean

import com.mq.kiddo.mall.ui.goods.bean.CoverResourceDTO

/**
 * limitTimeBuyingItemDTO must be supplied, while limitTimeBuyingDTO and coverResourceDTO may be
 * null.
 */
data class SecKillGoodBean(
    val id: String,
    val retailPrice: Double = 0.0,
    val memberPrice: Double = 0.0,
    val itemName: String,
    val limitTimeBuyingDTO: LimitTimeBuyingDTO?,
    val resourceDTOS: List<ResourceDTOS>,
    val limitTimeBuyingItemDTO: LimitTimeBuyingItemDTO,
    val coverResourceDTO: CoverResourceDTO?=null,
    val tagUrl: String = ""
)
