/*
 * Groups menu entries under a type code, in a mutable list that starts empty.
 */
package com.mq.kiddo.mall.ui.main.bean

data class MineMenuListBean (
    val type: String,//itme类型(0:背景图,1最为常用,2订单服务,3我的助手)
    val menuManagerDTOS: MutableList<MenuManagerDTO> = mutableListOf()//item列表

)
