/*
 * Pairs a record's ids, amount, item type and timestamps with an optional goods entity.
 */
package com.mq.kiddo.mall.ui.component.bean

import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity

data class OptionUpdateGoodBean(
    val amount: String,
    val gmtCreate: String,
    val gmtModified: String,
    val id: String,
    val itemDTO: GoodsEntity?,
    val itemId: String,
    val itemType: String,
    val upPackageId: String
)
