/*
 * After a saved video is recorded as shared, marks the given moment shared, adds one to its share
 * count, copies the returned share, like and favour totals and refreshes the activity's counters.
 */
package com.mq.kiddo.mall.ui.moment.activity

import com.mq.kiddo.mall.ui.moment.entity.BalalaEntity
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity

class SaveVideoShareAction(
    private val moment: MomentEntity,
    private val activity: MomentDetailActivity
) : (BalalaEntity) -> Unit {

    override fun invoke(result: BalalaEntity) {
        moment.apply {
            setShare("1")
            shareNumber += 1
            setShareNumberValue(result.shareTotalValue)
            setLikeNumberValue(result.likeTotalValue)
            setFavorNumberValue(result.favorTotalValue)
            activity.setNum(this)
        }
    }
}
