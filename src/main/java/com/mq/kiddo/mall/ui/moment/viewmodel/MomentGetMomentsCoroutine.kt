/*
 * Fetches goods for a moment in a list and attaches them through MomentGetMomentsGoodsCallback,
 * requesting at most twenty ids.
 */
package com.mq.kiddo.mall.ui.moment.viewmodel

import com.mq.kiddo.mall.ui.moment.entity.MomentEntity

/**
获取心得列表中心得的商品，最多取前20个
 *
 */
suspend fun MomentViewModel.getMomentsGoods(moment: MomentEntity) {
    // A null or empty itemIdList makes no request, so moment.goods stays as it was.
    if (moment.itemIdList != null && moment.itemIdList!!.size > 0) {
        // Exactly 20 ids falls to the else branch and is sent whole.
        if ((moment.itemIdList?.size ?: 0) > 20) {
            // With 25 ids, only indices 0 to 19 are requested.
            moment.itemIdList?.subList(0, 20)?.let {
                this.getGoods(
                    it,
                    MomentGetMomentsGoodsCallback(moment)
                )
            }
        } else {
            this.getGoods(
                moment.itemIdList!!,
                MomentGetMomentsGoodsCallback(moment)
            )
        }
    }
}
