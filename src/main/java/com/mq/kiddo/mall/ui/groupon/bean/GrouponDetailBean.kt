/*
 * Carries one group-buy item's detail: group price and marked price, group and template rules,
 * pictures, sales count, group size, time and quantity limits, and leader flag.
 */
package com.mq.kiddo.mall.ui.groupon.bean

import java.io.Serializable

/**
 * Because it implements java.io.Serializable, every property type, GrouponDTO, GrouponTemplateDTO
 * and PriceMap included, must be serializable; only itemId, itemName, itemPicUrl and the three
 * nullable DTOs lack defaults.
 */
data class GrouponDetailBean(
    /**
     * 拼团价
     */
    val actuallyPrice: Double = 0.0,
    /**
     * 拼团组团规则
     */
    val grouponDTO: GrouponDTO?,
    /**
     * 拼团规则
     */
    val grouponTemplateDTO: GrouponTemplateDTO?,

    val itemId: String,
    val itemName: String,
    val itemPicUrl: String,
    /**
     * 原价 元显示
     */
    val markPrice: Double = 0.0,
    val orderId: String = "",
    val priceMap: PriceMap?,

    /**
     * 详情图片
     */
    val itemInfoPicUrl: String = "",
    /**
     * 已售份数
     */
    val salesVolume: String = "0",
    /**
     * 是否在拼团中
     */
    val inGroupon: Boolean = false,
    /**
     * N人团
     */
    val needNum: Long = 0,
    /**
     * 限购时间
     */
    val limitTime: Long = 0,
    /**
     * 限购数量
     */
    val limitBuy: String = "0",
    /**
     * 1为团长  0 非团长
     */
    val isLeader: String = "0",
    /**
     * 拼团规则
     */
    val grouponRule: String = "",
) : Serializable {

}
