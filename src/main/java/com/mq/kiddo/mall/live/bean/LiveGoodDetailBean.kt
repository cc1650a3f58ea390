/*
 * Pairs a user's live item with its goods entity.
 */
package com.mq.kiddo.mall.live.bean

import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity

data class LiveGoodDetailBean(
    val liveUserItemDTO: LiveUserItemDTO,
    val itemDTO: GoodsEntity
) {
    /**
     * Declared in the body, so equals, hashCode, copy and toString ignore them.
     */
    var mSelect: Boolean = false
    var mKucun:String ="0"
}
