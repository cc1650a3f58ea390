/*
 * Groups a goods record with its coupon, giveaway and item label lists, each nullable, into a
 * Serializable object for passing between screens.
 */
package com.mq.kiddo.mall.ui.goods.bean

import com.mq.kiddo.mall.entity.CouponEntity
import java.io.Serializable

data class GoodsFavorOverviewEntity(
    val coupon: List<CouponEntity>? = null,
    val giveaway: List<GoodsGiveawayEntity>? = null,
    val goods: GoodsEntity? = null,
    val itemLabels: List<ItemLabels> ? = null,
) : Serializable
