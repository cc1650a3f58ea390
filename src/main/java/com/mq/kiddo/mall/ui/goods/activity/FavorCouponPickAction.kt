/*
 * Runs after a coupon in the favor dialog is claimed: it shows a toast, marks the coupon as
 * received, refreshes that row in the dialog and copies the dialog's favor overview back to the
 * activity.
 */
package com.mq.kiddo.mall.ui.goods.activity

import com.mq.kiddo.mall.entity.CouponEntity
import com.mq.kiddo.mall.ui.goods.favor.GoodsFavorDialog
import com.mq.kiddo.mall.utils.ToastUtil

class FavorCouponPickAction : () -> Unit {
    private var item: CouponEntity
    private var favorDialog: GoodsFavorDialog
    private var position: Int
    private var activity: GoodsDetailActivity

    constructor(item: CouponEntity, favorDialog: GoodsFavorDialog, position: Int, activity: GoodsDetailActivity) {
        this.item = item
        this.favorDialog = favorDialog
        this.position = position
        this.activity = activity
    }

    override fun invoke() {
        ToastUtil.showShortToast("领取成功")
        item.isReceive = true
        favorDialog.notifyItemChanged(position)
        activity.mGoodsFavorOverview = favorDialog.getFavor()
    }
}
