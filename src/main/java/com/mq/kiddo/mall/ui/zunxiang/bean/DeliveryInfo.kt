/*
 * Holds a delivery receiver's name and phone number, both non-null.
 */
package com.mq.kiddo.mall.ui.zunxiang.bean

data class DeliveryInfo(
    val receiverName : String,
    val receiverPhone : String
)
