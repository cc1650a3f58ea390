/*
 * After the server accepts removing a favorite, clears the flag, subtracts one from favorNumber,
 * copies the three returned totals and passes the moment to the activity's setNum.
 */
package com.mq.kiddo.mall.ui.moment.activity

import com.mq.kiddo.mall.ui.moment.entity.BalalaEntity
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity

class FavorCancelCallback(
    private val moment: MomentEntity,
    private val activity: MomentDynamicDetailActivity,
) : (BalalaEntity) -> Unit {
    override fun invoke(it: BalalaEntity) {
        moment.isFavor = "0"
        moment.favorNumber -= 1
        moment.shareNumberValue = it.shareTotalValue
        moment.likeNumberValue = it.likeTotalValue
        moment.favorNumberValue = it.favorTotalValue
        activity.setNum(moment)
    }
}
