/*
 * Callback that only shows the short claim-success toast and leaves every image unchanged.
 */
package com.mq.kiddo.mall.ui.main.fragment

import com.mq.kiddo.mall.utils.ToastUtil

class CouponReceivedToast : () -> Unit {
    override fun invoke() {
        ToastUtil.showShortToast("领取成功")
    }
}
