/*
 * One cart line: item id, SKU id and quantity (as a string), each empty by default.
 */
package com.mq.kiddo.mall.ui.goods.bean

data class CartsEntity(var itemId: String = "",
                       var skuId: String = "",
                       var quantity: String = ""
)
