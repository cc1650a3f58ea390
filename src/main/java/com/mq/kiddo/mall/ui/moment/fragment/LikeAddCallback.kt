/*
 * Runs once a like succeeds: it flags the moment as liked, raises the local like count by one,
 * copies the server's share, like and favor totals, and rebinds the row.
 */
package com.mq.kiddo.mall.ui.moment.fragment

import com.mq.kiddo.mall.ui.moment.entity.BalalaEntity
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity

/**
 * 点赞回调
 */
internal class LikeAddCallback(
    private val moment: MomentEntity,
    private val fragment: CommonCircleFragment,
    private val position: Int
) : (BalalaEntity) -> Unit {

    override fun invoke(it: BalalaEntity) {
        moment.isLike = "1"
        moment.likeNumber++
        moment.shareNumberValue = it.shareTotalValue
        moment.likeNumberValue = it.likeTotalValue
        moment.favorNumberValue = it.favorTotalValue
        // The "NUM" payload asks for a partial rebind of this row only.
        fragment.mMomentAdapter?.notifyItemChanged(position, "NUM")
    }

}
