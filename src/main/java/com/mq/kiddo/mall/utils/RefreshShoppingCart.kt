/*
 * Immutable single-flag payload; as a data class, compared by value.
 */
package com.mq.kiddo.mall.utils

data class RefreshShoppingCart(
        val needRefresh: Boolean
)
