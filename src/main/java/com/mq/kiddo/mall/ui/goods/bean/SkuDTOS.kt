/*
 * Holds one SKU record: prices and stock counts as integers, weight as a double, a resourceDTOS
 * list of ResourceDTOSX records beside a plain resources string, and a list of specifications.
 */
package com.mq.kiddo.mall.ui.goods.bean

data class SkuDTOS(
    val barCode: String,
    val costPrice: Int,
    val gmtCreate: Long,
    val gmtModified: Long,
    val id: Int,
    val inventory: Int,
    val itemCode: String,
    val itemId: Int,
    val quantity: Int,
    val resourceDTOS: List<ResourceDTOSX>,
    val resources: String,
    val salePrice: Int, //销售价
    val skuName: String,
    val specification: String,
    val specificationDTOS: List<SpecificationDTOS>,
    val useInventory: Int,
    val version: Int,
    val warnQuantity: Int,
    val weight: Double
)
