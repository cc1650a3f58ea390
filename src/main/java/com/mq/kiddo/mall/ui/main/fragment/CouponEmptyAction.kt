/*
 * A do-nothing action that can be passed wherever a () -> Unit callback is expected.
 */
package com.mq.kiddo.mall.ui.main.fragment

class CouponEmptyAction : () -> Unit {
    override fun invoke() {
    }

}
