/*
 * Holds one play setting as a string that defaults to "1".
 */
package com.mq.kiddo.mall.ui.main.bean

data class VideoBean(
    val play: String = "1"
)
