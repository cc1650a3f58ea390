/*
 * Undoes a like on one moment in the detail list once the server answers: clears the flag,
 * subtracts one from its count, copies the returned totals and rebinds that row.
 */
package com.mq.kiddo.mall.ui.moment.activity

import com.mq.kiddo.mall.ui.moment.entity.BalalaEntity
import com.mq.kiddo.mall.ui.moment.entity.MomentPageContentDto

class DynamicLikeCancelCallback(
    private val moment: MomentPageContentDto,
    private val activity: MomentDynamicDetailActivity,
    private val position: Int,
) : (BalalaEntity) -> Unit {
    override fun invoke(it: BalalaEntity) {
        moment.isLike = "0"
        moment.likeNumber -= 1
        moment.shareNumberValue = it.shareTotalValue
        moment.likeNumberValue = it.likeTotalValue
        moment.favorNumberValue = it.favorTotalValue
        // The position must still match the moment's index in mAdapter, or a different row is
        // rebound.
        activity.mAdapter.notifyItemChanged(position, "NUM")
    }
}
