/*
 * Hands a received KedouBean to the activity's duobao dialog, along with the activity id, phase
 * id, description and image taken from subParam.
 */
package com.mq.kiddo.mall.ui.main

import com.mq.kiddo.mall.ui.main.bean.KedouBean

class OpenPageDuobaoHandler(
    private val activity: WebViewActivity,
    private val subParam: DuobaoBean,
) : Function1<KedouBean, Unit> {
    override fun invoke(bean: KedouBean) {
        // Each missing subParam field, or a null param, becomes an empty string.
        activity.showDuoBaoDialog("0", bean, subParam.param?.activityId ?: "", subParam.param?.phaseId ?: "", subParam.param?.des ?: "", subParam.param?.image ?: "")
    }
}
