package com.mq.kiddo.mall.ui.goods.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.entity.CouponEntity
import com.mq.kiddo.mall.utils.TextFormat

/**
 * Coupons that can be taken on the goods detail page, one chip each: "满X减Y" for a threshold
 * coupon (type "2"), "无门槛减Y" otherwise. Amounts are in hundredths.
 */
class GoodsAvailableCouponAdapter(data: List<CouponEntity>) :
    BaseQuickAdapter<CouponEntity, BaseViewHolder>(R.layout.item_goods_available_coupon, data) {

    var onCouponClickListener: OnCouponClickListener? = null

    override fun convert(holder: BaseViewHolder, item: CouponEntity) {
        val condition = if ("2" == item.type) "满" + TextFormat.formatDoubleMaxTwoDecimal(item.thresholdAmount / 100.0) else "无门槛"
        holder.setText(R.id.tv_coupon_desc, condition + "减" + TextFormat.formatDoubleMaxTwoDecimal(item.value / 100.0))
        holder.itemView.setOnClickListener { onCouponClickListener?.onCouponClick() }
    }

    fun interface OnCouponClickListener {
        fun onCouponClick()
    }
}
