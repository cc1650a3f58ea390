/*
 * Holds a Long deliveryTime, a non-null ExtensionDTO and an Int takeNum.
 */
package com.mq.kiddo.mall.ui.zunxiang.bean

data class OverviewPlanBean(
    val deliveryTime: Long,
    val extensionDTO: ExtensionDTO,
    val takeNum: Int
)
