package com.mq.kiddo.mall.ui.goods.bean

//sku的包装类
data class SkuPreviewBean(
    var isClick: Boolean = false,
    var imgPath: String = "",
    var specification: String = ""
)
