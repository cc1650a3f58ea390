/*
 * Pairs goods and live item data with a selection flag and position that can be changed.
 */
package com.mq.kiddo.mall.live.bean

import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity

data class LiveGoodBean(
        val itemDTO: GoodsEntity,
        val liveItemDTO: LiveItemDTO,
       var  mSelect: Boolean, var mPosition:Int
)
