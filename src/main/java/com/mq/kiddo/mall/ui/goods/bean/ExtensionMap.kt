/*
 * Wraps an optional FlashSaleGift, which is null when the response leaves that field out.
 */
package com.mq.kiddo.mall.ui.goods.bean

data class ExtensionMap(
    val flashSaleGift: FlashSaleGift?//某些商品要展示滚动数据 则会返回该字段
)
