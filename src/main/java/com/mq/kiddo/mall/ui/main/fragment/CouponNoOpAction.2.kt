package com.mq.kiddo.mall.ui.main.fragment

/**
 * Coupon callback whose invocation has no effect.
 */
object CouponNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
