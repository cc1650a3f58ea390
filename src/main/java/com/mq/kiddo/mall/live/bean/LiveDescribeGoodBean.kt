/*
 * Pairs a goods entity with its live item record, both read-only.
 */
package com.mq.kiddo.mall.live.bean

import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity

data class LiveDescribeGoodBean(
        val itemDTO: GoodsEntity,
        val liveItemDTO: LiveItemDTO
)
