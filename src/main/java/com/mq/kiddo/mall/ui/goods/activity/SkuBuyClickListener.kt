/*
 * Confirm handler for a tip dialog shown before buying. On confirm it calls the activity's buy
 * with the stored SKU, quantity and source, then dismisses both the SKU dialog and the tip dialog.
 */
package com.mq.kiddo.mall.ui.goods.activity

import com.mq.kiddo.mall.ui.goods.bean.SkuDTO
import com.mq.kiddo.mall.utils.KiddolTipDialog

class SkuBuyClickListener : KiddolTipDialog.OnTodoClickListener {
    private var activity: GoodsDetailActivity
    private var sku: SkuDTO
    private var num: Int = 0
    private var source: Int = 0
    private var tipDialog: KiddolTipDialog

    constructor(activity: GoodsDetailActivity, sku: SkuDTO, num: Int, source: Int, tipDialog: KiddolTipDialog) {
        this.activity = activity
        this.sku = sku
        this.num = num
        this.source = source
        this.tipDialog = tipDialog
    }

    override fun onTodoClick() {
        activity.buy(sku, num, source)
        activity.mSkuDialog.dismiss()
        tipDialog.dismiss()
    }
}
