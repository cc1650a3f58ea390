/*
 * Opens the goods detail screen when a product in the moment's goods list is tapped.
 */
package com.mq.kiddo.mall.ui.moment.activity

import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.moment.adapter.MomentGoodsAdapter

class MomentGoodsClickListener(
    private val activity: MomentDetailActivity,
) :
    MomentGoodsAdapter.OnGoodsClickListener {
    override fun onGoodsClick(item: GoodsEntity) {
        // This passes the item name and fixed source strings, whereas the dynamic list's goods
        // click passes empty strings.
        GoodsDetailActivity.open(activity, item.id, item.itemName, "KIDDOL圈进入", "circle")

    }
}
