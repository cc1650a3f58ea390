/*
 * Callback that hands the received KedouBean straight to the activity to show its kedou dialog.
 */
package com.mq.kiddo.mall.ui.main

import com.mq.kiddo.mall.ui.main.bean.KedouBean

class OpenPageKedouHandler(
    private val activity: WebViewActivity
) : Function1<KedouBean, Unit> {
    override fun invoke(bean: KedouBean) {
        activity.showKedouDialog(bean)
    }
}
