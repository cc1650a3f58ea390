/*
 * Record of one goods item's fields, with nested ResourceDTO entries and one mutable flag.
 */
package com.mq.kiddo.mall.ui.main.bean

/**
 * Every property is a read-only val except showCart, a var that defaults to false, so callers may
 * omit it and change it later; time fields are Long except downShelfTime, which is a String.
 */
data class HomeGoodsData(
    val bizType: String,
    val brand: String,
    val brandId: Int,
    val categoryId: Int,
    val categoryName: String,
    val country: String,
    val downShelfTime: String,
    val extension: String,
    val flag: Int,
    val gmtCreate: Long,
    val gmtModified: Long,
    val id: Int,
    val isDelete: Int,
    val isOverseas: Int,
    val itemDesc: String,
    val itemName: String,
    val itemPattern: Int,
    val itemType: Int,
    val language: String,
    val limitBuyNum: Int,
    val markPrice: Int,
    val orderNum: Int,
    val resourceDTOS: List<ResourceDTO>,
    val retailPrice: Int,
    val sales: Int,
    val sellerId: Int,
    val shopId: String,
    val shopName: String,
    val status: Int,
    val title: String,
    val upShelfTime: Long,
    val version: Int,
    val virtuaSales: Int,
    var showCart: Boolean = false

)
