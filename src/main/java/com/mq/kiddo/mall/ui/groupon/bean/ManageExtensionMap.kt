/*
 * Non-null product and user fields with Double prices; equality covers all six.
 */
package com.mq.kiddo.mall.ui.groupon.bean

data class ManageExtensionMap(
    val ACTUALLY_PRICE: Double,
    val HEAD_PIC_URL: String,
    val ITEM_NAME: String,
    val ITEM_PATH: String,
    val NICK_NAME: String,
    val SALE_PRICE: Double
)
