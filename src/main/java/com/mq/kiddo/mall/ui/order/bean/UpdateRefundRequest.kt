/*
 * Mutable refund update payload in which every field defaults to null, so callers set only what
 * applies, and the amount uses BigDecimal.
 */
package com.mq.kiddo.mall.ui.order.bean

import java.math.BigDecimal

data class UpdateRefundRequest(
    var content: String? = null,
    //订单编号
    var orderId: String? = null,

    //退款编号
    var refundOrderId: String? = null,

    var refundAmount: BigDecimal? = null,  // 退款金额

    var refundExplain: String? = null,

    var resourceList:List<Resource>? = null,

    //子订单编号
    var subOrderId: String? = null,

    //退款类型
    var type: Int? = null,

    //退款状态
    var status: Int? = null
)
