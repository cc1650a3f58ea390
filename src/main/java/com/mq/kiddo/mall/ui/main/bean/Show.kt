/*
 * Holds one item record as an immutable value, with nested category and resource objects, prices
 * as Double and timestamps as Long.
 */
package com.mq.kiddo.mall.ui.main.bean

/**
 * Every parameter is a non-null val without a default, so each must be passed when constructing
 * one. The generated equals, hashCode and copy cover all of them, including the resourceDTOS list.
 */
data class Show(
    val bizType: String,
    val brand: String,
    val brandId: String,
    val categoryDTO: CategoryDTO,
    val categoryId: String,
    val categoryName: String,
    val country: String,
    val downShelfTime: Long,
    val extension: String,
    val flag: String,
    val gmtCreate: Long,
    val gmtModified: Long,
    val id: String,
    val isDelete: String,
    val isOverseas: String,
    val itemCode: String,
    val itemDesc: String,
    val itemName: String,
    val itemPattern: String,
    val itemType: String,
    val key: String,
    val language: String,
    val limitBuyNum: Int,
    val markPrice: Double,
    val orderNum: Int,
    val quantity: Int,
    val resourceDTOS: List<ResourceDTOS>,
    val retailPrice: Double,
    val sales: Int,
    val sellerId: String,
    val shopId: String,
    val shopName: String,
    val status: String,
    val title: String,
    val upShelfTime: Long,
    val version: String,
    val virtuaSales: Int
)
