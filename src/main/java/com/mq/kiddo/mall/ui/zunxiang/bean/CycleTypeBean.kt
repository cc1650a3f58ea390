/*
 * Pairs an integer cycle type code with its text description.
 */
package com.mq.kiddo.mall.ui.zunxiang.bean

data class CycleTypeBean(
    val code : Int,
    val desc : String
)
