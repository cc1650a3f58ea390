/*
 * Holds an id and a title string, compared by value as a data class.
 */
package com.mq.kiddo.mall.ui.main.bean

data class Children(
    val id: String,
    val title: String
)
