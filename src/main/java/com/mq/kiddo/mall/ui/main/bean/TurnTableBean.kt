/*
 * Carries one isShow flag, held as a string, not a Boolean.
 */
package com.mq.kiddo.mall.ui.main.bean

data class TurnTableBean(
    val isShow:String
)
