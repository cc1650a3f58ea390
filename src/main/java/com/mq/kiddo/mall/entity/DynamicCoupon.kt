/*
 * Pairs a required SubData with an optional CouponEntity that defaults to null.
 */
package com.mq.kiddo.mall.entity

import com.mq.kiddo.mall.ui.main.bean.SubData

data class DynamicCoupon(
    var sub: SubData,
    var entity: CouponEntity? = null
)
