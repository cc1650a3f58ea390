/*
 * Pairs a page id with a history page id.
 */
package com.mq.kiddo.mall.ui.main.bean

data class PageReq(
    val id: String,
    val historyPageId: String
)
