/*
 * Immutable holder of an address record's province, city, area, detail, receiver name, phone and
 * ids, all as non-null strings.
 */
package com.mq.kiddo.mall.ui.order.repository

data class DefaultAddressBean(
    val areaName: String,
    val cityName: String,
    val id: String,
    val provinceName: String,
    val receiverName: String,
    val detail: String,
    val receiverPhone: String,
    val userId: String
)
