/*
 * Holds one goods record as a fixed value: every property is a non-null val, set once through the
 * constructor and never reassigned, so callers must supply all of them, nested objects and lists
 * included.
 */
package com.mq.kiddo.mall.ui.goods.bean

/**
 * As a data class, equals, hashCode, toString, copy and componentN come from all constructor
 * properties in declared order, so two instances are equal only when every field matches,
 * timestamps and lists included; adding or reordering a property changes equality and
 * destructuring.
 */
data class GoodsDetailData(
    val barCode: String,
    val bizType: String,
    val brand: String,
    val brandDTO: BrandDTO,
    val brandId: Int,
    val categoryId: Int,
    val categoryName: String,
    val country: String,
    val defaultFreightPrice: Int,
    val extension: String,
    val freightType: Int,
    val gmtCreate: Long,
    val gmtModified: Long,
    val id: Int,
    val isDelete: Int,
    val isMemberDiscount: Int,
    val isOverseas: Int,
    val itemCode: String,
    val itemDesc: String,
    val itemDetailResourceDTO: ItemDetailResourceDTO,
    val itemName: String,
    val itemPattern: Int,
    val itemServiceDTOS: List<ItemServiceDTOS>,
    val itemType: Int,
    val language: String,
    val markPrice: Int,
    val resourceDTOS: List<ResourceDTOS>,
    val resources: String,
    val retailPrice: Int,
    val sales: Int,
    val sellerId: Int,
    val shopId: String,
    val shopName: String,
    val skuDTOS: List<SkuDTOS>,
    val skuShowDTOS: List<SkuShowDTOS>,
    val status: Int,
    val title: String,
    val upShelfTime: Long,
    val version: Int,
    val virtuaSales: Int,
    val warehouse: String,
    val warehouseId: Int
)
