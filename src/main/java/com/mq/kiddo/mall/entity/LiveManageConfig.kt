package com.mq.kiddo.mall.entity

/**
 * @Description 直播管理后台配置
 */
data class LiveManageConfig(
    val isShow:String,
    val whitelist: MutableList<String>
){

}
