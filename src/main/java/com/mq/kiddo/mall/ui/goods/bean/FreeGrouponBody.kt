package com.mq.kiddo.mall.ui.goods.bean

/**
 * grouponType carries its codes as text, so send "1" or "2".
 */
data class FreeGrouponBody(
    val templateId: String,//拼团id
    val itemId: String,//商品id
    val grouponType: String//1:白捡 2:助力
)
