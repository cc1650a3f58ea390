/*
 * Version record whose isUpdate flag is a string that defaults to "0".
 */
package com.mq.kiddo.mall.ui.main.bean

data class VersionBean(
    val version: String = "",
    val isUpdate: String ="0",
    val content:String = ""
)
