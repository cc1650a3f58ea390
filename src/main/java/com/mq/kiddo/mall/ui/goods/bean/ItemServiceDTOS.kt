/*
 * Immutable pair of a service's introduction text and its name.
 */
package com.mq.kiddo.mall.ui.goods.bean

data class ItemServiceDTOS(
    val serviceIntroduce: String,
    val serviceName: String
)
