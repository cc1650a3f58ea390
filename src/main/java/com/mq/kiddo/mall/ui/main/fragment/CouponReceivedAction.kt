/*
 * A coupon callback that only shows a short success toast.
 */
package com.mq.kiddo.mall.ui.main.fragment

import com.mq.kiddo.mall.utils.ToastUtil

object CouponReceivedAction : () -> Unit {
    override fun invoke() {
        ToastUtil.showShortToast("领取成功")
    }
}
