/*
 * Singleton callback that only shows the claim-success toast when invoked.
 */
package com.mq.kiddo.mall.ui.main.activity

import com.mq.kiddo.mall.utils.ToastUtil

object ReceivedToastAction : Function0<Unit> {
    override fun invoke() {
        ToastUtil.showShortToast("领取成功")
    }
}
