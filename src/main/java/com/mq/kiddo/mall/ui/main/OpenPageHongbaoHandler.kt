/*
 * Callback that hands the received KedouBean straight to the activity to show its hongbao dialog.
 */
package com.mq.kiddo.mall.ui.main

import com.mq.kiddo.mall.ui.main.bean.KedouBean

class OpenPageHongbaoHandler(
    private val activity: WebViewActivity
) : Function1<KedouBean, Unit> {
    override fun invoke(bean: KedouBean) {
        activity.showHongbaoDialog(bean)
    }
}
