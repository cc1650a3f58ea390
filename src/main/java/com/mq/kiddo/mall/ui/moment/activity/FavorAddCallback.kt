/*
 * After the server accepts a favorite, marks the moment favored, adds one to its count, copies the
 * three returned totals and passes the moment to the activity's setNum.
 */
package com.mq.kiddo.mall.ui.moment.activity

import com.mq.kiddo.mall.ui.moment.entity.BalalaEntity
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity

class FavorAddCallback(
    private val moment: MomentEntity,
    private val activity: MomentDynamicDetailActivity,
) : (BalalaEntity) -> Unit {
    override fun invoke(it: BalalaEntity) {
        moment.isFavor = "1"
        moment.favorNumber += 1
        moment.shareNumberValue = it.shareTotalValue
        moment.likeNumberValue = it.likeTotalValue
        moment.favorNumberValue = it.favorTotalValue
        activity.setNum(moment)
    }
}
