package com.mq.kiddo.mall.ui.goods.bean

import com.mq.kiddo.mall.entity.CouponEntity
import j.f.a.a.a.e.b

data class GoodsFavorEntity(
    val type: Int = 1,
    val giveaway: GoodsGiveawayEntity? = null,
    val coupon: CouponEntity? = null,
    val mn: MNPackageDTO? = null,
    val reduction: List<ReductionList>? = null,
) : b {
    /**
     * The item type is the type field itself, which defaults to 1.
     */
    override fun getItemType(): Int {
        return type
    }
}
