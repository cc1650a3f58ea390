/*
 * Fetches goods for every id in the moment's itemIdList and stores them on the moment through
 * MomentGetMomentGoodsCallback.
 */
package com.mq.kiddo.mall.ui.moment.viewmodel

import com.mq.kiddo.mall.ui.moment.entity.MomentEntity

/**
获取心得详情的商品
 *
 * @param moment    心得
 *
 */
suspend fun MomentViewModel.getMomentGoods(moment: MomentEntity) {
    // itemIdList must be non-null here, or the !! throws.
    this.getGoods(
        moment.itemIdList!!,
        MomentGetMomentGoodsCallback(moment)
    )
}
