package com.mq.kiddo.mall.entity

/**
 * 商品列表分类显示开关
 */
data class GoodListCategorySwitch(val isShow: String = "0")
