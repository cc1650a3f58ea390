/*
 * Fills a moment's goods through momentViewModel.getGoods, skipping moments whose itemIdList is
 * null or empty.
 */
package com.mq.kiddo.mall.ui.moment.viewmodel

import com.mq.kiddo.mall.ui.moment.entity.MomentEntity

suspend fun getUserFavorItems(
    moment: MomentEntity,
    momentViewModel: MomentViewModel
) {
    moment.run {
        if (this.itemIdList != null && this.itemIdList!!.size > 0) {
            momentViewModel.getGoods(this.itemIdList!!) {
                // The callback writes onto the same moment object, so the entity is changed in
                // place.
                moment.goods = it
            }
        }
    }
}
