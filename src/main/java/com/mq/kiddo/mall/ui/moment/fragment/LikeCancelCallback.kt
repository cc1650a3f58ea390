/*
 * Runs once a like is cancelled: it clears the liked flag, lowers the local like count by one,
 * copies the server's share, like and favor totals, and rebinds the row.
 */
package com.mq.kiddo.mall.ui.moment.fragment

import com.mq.kiddo.mall.ui.moment.entity.BalalaEntity
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity

/**
 * 取消点赞回调
 */
internal class LikeCancelCallback(
    private val moment: MomentEntity,
    private val fragment: CommonCircleFragment,
    private val position: Int
) : (BalalaEntity) -> Unit {

    override fun invoke(it: BalalaEntity) {
        moment.isLike = "0"
        moment.likeNumber--
        moment.shareNumberValue = it.shareTotalValue
        moment.likeNumberValue = it.likeTotalValue
        moment.favorNumberValue = it.favorTotalValue
        // This uses the same "NUM" payload as the like-add path.
        fragment.mMomentAdapter?.notifyItemChanged(position, "NUM")
    }

}
