/*
 * Holds a show flag and a version as strings, with the flag defaulting to "0".
 */
package com.mq.kiddo.mall.entity

data class SwitchEntity(
    val isShow: String = "0",
    val version: String = ""
)
