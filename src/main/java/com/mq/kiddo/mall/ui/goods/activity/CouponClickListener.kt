/*
 * Passes a coupon tap from the available-coupon adapter to the detail activity's openFavor method.
 */
package com.mq.kiddo.mall.ui.goods.activity

import com.mq.kiddo.mall.ui.goods.adapter.GoodsAvailableCouponAdapter

class CouponClickListener constructor(private val activity: GoodsDetailActivity) :
    GoodsAvailableCouponAdapter.OnCouponClickListener {
    override fun onCouponClick() {
        activity.openFavor()
    }
}
