/*
 * Runs once a favor succeeds: it flags the moment as favored, raises the local favor count by one,
 * copies the server's share, like and favor totals, and rebinds the row.
 */
package com.mq.kiddo.mall.ui.moment.fragment

import com.mq.kiddo.mall.ui.moment.entity.BalalaEntity
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity

/**
 * 点击收藏回调
 */
internal class FavorAddCallback(
    private val moment: MomentEntity,
    private val fragment: CommonCircleFragment,
    private val position: Int
) : (BalalaEntity) -> Unit {

    override fun invoke(it: BalalaEntity) {
        moment.isFavor = "1"
        moment.favorNumber++
        moment.shareNumberValue = it.shareTotalValue
        moment.likeNumberValue = it.likeTotalValue
        moment.favorNumberValue = it.favorTotalValue
        // The "NUM" payload asks for a partial rebind of this row only.
        fragment.mMomentAdapter?.notifyItemChanged(position, "NUM")
    }
}
