/*
 * Applies a successful like to one moment in the detail list: marks it liked, adds one to its
 * local count, copies the server's three totals, then rebinds only that row.
 */
package com.mq.kiddo.mall.ui.moment.activity

import com.mq.kiddo.mall.ui.moment.entity.BalalaEntity
import com.mq.kiddo.mall.ui.moment.entity.MomentPageContentDto

class DynamicLikeAddCallback(
    private val moment: MomentPageContentDto,
    private val activity: MomentDynamicDetailActivity,
    private val position : Int
) : (BalalaEntity) -> Unit {
    override fun invoke(it: BalalaEntity) {
        moment.isLike = "1"
        moment.likeNumber += 1
        moment.shareNumberValue = it.shareTotalValue
        moment.likeNumberValue = it.likeTotalValue
        moment.favorNumberValue = it.favorTotalValue
        // Passes "NUM" as the payload, so the adapter gets a partial rebind of this position
        // instead of a full change.
        activity.mAdapter.notifyItemChanged(position, "NUM")
    }
}
