/*
 * Reverses a like on the detail moment once the server confirms: sets the flag to "0", lowers
 * likeNumber by one, copies the returned totals, then passes the moment to setNum.
 */
package com.mq.kiddo.mall.ui.moment.activity

import com.mq.kiddo.mall.ui.moment.entity.BalalaEntity
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity

class LikeCancelCallback(
    private val moment: MomentEntity,
    private val activity: MomentDynamicDetailActivity,
) : (BalalaEntity) -> Unit {
    override fun invoke(it: BalalaEntity) {
        moment.isLike = "0"
        moment.likeNumber -= 1
        moment.shareNumberValue = it.shareTotalValue
        moment.likeNumberValue = it.likeTotalValue
        moment.favorNumberValue = it.favorTotalValue
        activity.setNum(moment)
    }
}
