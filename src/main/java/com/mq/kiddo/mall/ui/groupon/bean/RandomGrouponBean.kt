/*
 * Pairs a nullable list of groupon entities with a total count kept as a String.
 */
package com.mq.kiddo.mall.ui.groupon.bean

import com.mq.kiddo.mall.ui.goods.bean.GrouponEntity

data class RandomGrouponBean(
    val grouponInfoResList: List<GrouponEntity>?,
    val totalNum: String
)
