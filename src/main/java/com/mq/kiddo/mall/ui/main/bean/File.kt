/*
 * Holds a status, uid and url; all three must be passed.
 */
package com.mq.kiddo.mall.ui.main.bean

data class File(
    val status: String,
    val uid: String,
    val url: String
)
