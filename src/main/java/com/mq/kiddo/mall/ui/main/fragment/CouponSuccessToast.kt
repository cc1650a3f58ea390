/*
 * A reusable no-argument callback that shows a short success toast.
 */
package com.mq.kiddo.mall.ui.main.fragment

import com.mq.kiddo.mall.utils.ToastUtil

object CouponSuccessToast : () -> Unit {
    override fun invoke() {
        ToastUtil.showShortToast("领取成功")
    }
}
