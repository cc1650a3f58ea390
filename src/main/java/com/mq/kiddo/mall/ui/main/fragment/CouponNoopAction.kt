/*
 * A coupon callback that does nothing when it is invoked.
 */
package com.mq.kiddo.mall.ui.main.fragment

object CouponNoopAction : () -> Unit {
    override fun invoke() = Unit
}
