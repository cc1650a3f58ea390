package com.mq.kiddo.mall.ui.moment.activity

import com.mq.kiddo.mall.ui.moment.entity.BalalaEntity
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity

class ShareResultCallback2(
    private val moment: MomentEntity,
    private val activity: MomentDynamicDetailActivity,
) : (BalalaEntity) -> Unit {
    /**
     * Same update as ShareResultCallback: shared flag set, local count plus one, display totals
     * taken from the response.
     */
    override fun invoke(it: BalalaEntity) {
        moment.isShare = "1"
        moment.shareNumber += 1
        moment.shareNumberValue = it.shareTotalValue
        moment.likeNumberValue = it.likeTotalValue
        moment.favorNumberValue = it.favorTotalValue
        activity.setNum(moment)
    }
}
