/*
 * Runs after a favorite is undone: it clears the favor flag, updates the counts and has
 * MomentDetailActivity redraw them.
 */
package com.mq.kiddo.mall.ui.moment.activity

import com.mq.kiddo.mall.ui.moment.entity.BalalaEntity
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity

class MomentFavorUndoCallback(
    private val moment: MomentEntity,
    private val activity: MomentDetailActivity,
) :
    ((BalalaEntity) -> Unit) {
    override fun invoke(it: BalalaEntity) {
        moment.isFavor = "0"
        // The count is decremented with no floor, so at zero it becomes -1.
        moment.favorNumber--
        moment.shareNumberValue = it.shareTotalValue
        moment.likeNumberValue = it.likeTotalValue
        moment.favorNumberValue = it.favorTotalValue
        activity.setNum(moment)
    }

}
