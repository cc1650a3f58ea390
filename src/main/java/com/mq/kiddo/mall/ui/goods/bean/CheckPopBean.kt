package com.mq.kiddo.mall.ui.goods.bean

/**
 * Both fields lack defaults, so every construction must supply them.
 */
data class CheckPopBean(
    val content: String, //弹窗描述
    val isPopup: Boolean //是否弹窗 true:弹窗   false:不弹窗

)
