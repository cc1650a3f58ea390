/*
 * Pairs an optional group-buy order and optional group details with the id of that group.
 */
package com.mq.kiddo.mall.ui.groupon.bean

data class GrouponItemEntity(
    val orderDTO: GrouponOrderDTO?,
    /**
     * 组团信息
     */
    val grouponDTO: GrouponDTO?,
    /**
     * 那个团的
     */
    val grouponId: String,
)
