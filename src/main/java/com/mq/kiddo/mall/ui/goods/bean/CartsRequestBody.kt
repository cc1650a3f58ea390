/*
 * Wraps a list of cart lines, empty by default, as one cart request body.
 */
package com.mq.kiddo.mall.ui.goods.bean

data class CartsRequestBody(
    var shoppingCartDTOS: MutableList<CartsEntity> = mutableListOf()
)
