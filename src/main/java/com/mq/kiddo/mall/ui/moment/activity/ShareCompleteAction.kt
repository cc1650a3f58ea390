/*
 * Applies a share result to the activity's current moment, which must be non-null: marks it
 * shared, adds one to its share count, stores the returned totals and refreshes the displayed
 * counts.
 */
package com.mq.kiddo.mall.ui.moment.activity

import com.mq.kiddo.mall.ui.moment.entity.BalalaEntity

class ShareCompleteAction(private val activity: MomentDetailActivity) : (BalalaEntity) -> Unit {
    override fun invoke(result: BalalaEntity) {
        activity.mMoment!!.apply {
            setShare("1")
            shareNumber += 1
            setShareNumberValue(result.shareTotalValue)
            setLikeNumberValue(result.likeTotalValue)
            setFavorNumberValue(result.favorTotalValue)
            activity.setNum(this)
        }
    }
}
