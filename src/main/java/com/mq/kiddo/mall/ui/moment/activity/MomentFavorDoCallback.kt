/*
 * Runs after a favorite succeeds: it marks the moment as favored, updates its counts and has
 * MomentDetailActivity redraw them.
 */
package com.mq.kiddo.mall.ui.moment.activity

import com.mq.kiddo.mall.ui.moment.entity.BalalaEntity
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity

class MomentFavorDoCallback(
    private val moment: MomentEntity,
    private val activity: MomentDetailActivity,
) :
    ((BalalaEntity) -> Unit) {
    override fun invoke(it: BalalaEntity) {
        moment.isFavor = "1"
        // The raw count is raised locally, while the three *Value totals are copied from the
        // reply.
        moment.favorNumber++
        moment.shareNumberValue = it.shareTotalValue
        moment.likeNumberValue = it.likeTotalValue
        moment.favorNumberValue = it.favorTotalValue
        activity.setNum(moment)
    }

}
