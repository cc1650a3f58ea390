/*
 * Wraps a list of cart ids in one request body object.
 */
package com.mq.kiddo.mall.ui.main.bean

data class CartIdsRequestBody(
    val cartIds: List<String>
)
