/*
 * Holds a refund application's fields, each nullable and defaulting to null, so a caller can set
 * only the fields it needs.
 */
package com.mq.kiddo.mall.ui.order.bean

import java.math.BigDecimal

data class ApplyRefundRequest(
    var content: String? = null,
    var orderId: String? = null,
    var refundAmount: BigDecimal? = null,
    var refundExplain: String? = null,
    var resourceList: List<Resource>? = null,
    var subOrderId: String? = null,
    var type: Int? = null,
    var lastRefund:String? = null
)
