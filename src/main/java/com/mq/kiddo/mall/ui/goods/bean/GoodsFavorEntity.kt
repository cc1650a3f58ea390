/*
 * Holds one favour entry for a multi-type list row; getItemType returns type, default 1, so the
 * adapter library can choose that row's layout.
 */
package com.mq.kiddo.mall.ui.goods.bean

import com.mq.kiddo.mall.entity.CouponEntity
import com.chad.library.adapter.base.entity.MultiItemEntity

data class GoodsFavorEntity(
    val type: Int = 1,
    val giveaway: GoodsGiveawayEntity? = null,
    val coupon: CouponEntity? = null,
    val mn: MNPackageDTO? = null,
    val reduction: List<ReductionList>? = null,
) : MultiItemEntity {
    override fun getItemType(): Int {
        return type
    }
}
