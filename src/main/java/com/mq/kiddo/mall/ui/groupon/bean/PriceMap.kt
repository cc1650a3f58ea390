/*
 * Holds two groupon minimum prices and implements Serializable, so it can be serialized whole.
 */
package com.mq.kiddo.mall.ui.groupon.bean

import java.io.Serializable

data class PriceMap(
    val GROUPON_MIN_MEMBER_PRICE: Double,
    val GROUPON_MIN_SALE_PRICE: Double
) : Serializable
