/*
 * Holds home flow settings as strings, with defaults of "0" or empty.
 */
package com.mq.kiddo.mall.ui.main.bean

data class HomeFlowBean (
    val isShow:String="0",//1开0 关
    val version:String="",//版本号
    val link:String="",
    val type:String="0",
    val flowId: String = ""
)
