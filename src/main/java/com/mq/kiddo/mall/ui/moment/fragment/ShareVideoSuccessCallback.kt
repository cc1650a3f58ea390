/*
 * Runs once a video share is recorded: it flags the moment as shared, raises the local share count
 * by one, copies the server's share, like and favor totals, and rebinds the row with "NUM".
 */
package com.mq.kiddo.mall.ui.moment.fragment

import com.mq.kiddo.mall.ui.moment.entity.BalalaEntity
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity

/**
 * 分享(视频)成功回调
 */
internal class ShareVideoSuccessCallback(
    private val moment: MomentEntity,
    private val fragment: CommonCircleFragment,
    private val position: Int
) : (BalalaEntity) -> Unit {

    override fun invoke(it: BalalaEntity) {
        moment.isShare = "1"
        moment.shareNumber++
        moment.shareNumberValue = it.shareTotalValue
        moment.likeNumberValue = it.likeTotalValue
        moment.favorNumberValue = it.favorTotalValue
        fragment.mMomentAdapter?.notifyItemChanged(position, "NUM")
    }
}
