/*
 * Does the same as the list-item like callback, but for the moment in the detail screen: marks it
 * liked, adds one to likeNumber, copies the returned totals, then calls setNum.
 */
package com.mq.kiddo.mall.ui.moment.activity

import com.mq.kiddo.mall.ui.moment.entity.BalalaEntity
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity

class LikeAddCallback(
    private val moment: MomentEntity,
    private val activity: MomentDynamicDetailActivity,
) : (BalalaEntity) -> Unit {
    override fun invoke(it: BalalaEntity) {
        moment.isLike = "1"
        moment.likeNumber += 1
        moment.shareNumberValue = it.shareTotalValue
        moment.likeNumberValue = it.likeTotalValue
        moment.favorNumberValue = it.favorTotalValue
        activity.setNum(moment)
    }
}
