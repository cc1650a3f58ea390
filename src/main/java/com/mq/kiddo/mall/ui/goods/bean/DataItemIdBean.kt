/*
 * Holds a mutable list of item IDs, empty by default.
 */
package com.mq.kiddo.mall.ui.goods.bean

data class DataItemIdBean(
    var itemIds: ArrayList<Number> = arrayListOf()//商品ID
)
