/*
 * Runs once a favor is cancelled: it clears the favored flag, lowers the local favor count by one,
 * copies the server's share, like and favor totals, and rebinds the row.
 */
package com.mq.kiddo.mall.ui.moment.fragment

import com.mq.kiddo.mall.ui.moment.entity.BalalaEntity
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity

/**
 * 取消收藏回调
 */
internal class FavorCancelCallback(
    private val moment: MomentEntity,
    private val fragment: CommonCircleFragment,
    private val position: Int
) : (BalalaEntity) -> Unit {

    override fun invoke(it: BalalaEntity) {
        moment.isFavor = "0"
        moment.favorNumber--
        moment.shareNumberValue = it.shareTotalValue
        moment.likeNumberValue = it.likeTotalValue
        moment.favorNumberValue = it.favorTotalValue
        // This uses the same "NUM" payload as the favor-add path.
        fragment.mMomentAdapter?.notifyItemChanged(position, "NUM")
    }

}
