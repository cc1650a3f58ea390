/*
 * Runs when a like request returns. It marks the moment liked and increments its local like count.
 * It then copies the share, like and favor totals from the response and rebinds that row of the
 * moment list.
 */
package com.mq.kiddo.mall.ui.goods.activity

import com.mq.kiddo.mall.ui.moment.entity.BalalaEntity
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity

//点赞回调
class LikeMomentCallback constructor(
    private val moment: MomentEntity, private val activity: GoodsDetailActivity,
    private val position: Int
) : Function1<BalalaEntity, Unit> {
    override fun invoke(it: BalalaEntity) {
        moment.setLike("1")
        moment.likeNumber++
        moment.shareNumberValue = it.shareTotalValue
        moment.likeNumberValue = it.likeTotalValue
        moment.favorNumberValue = it.favorTotalValue
        // The "NUM" payload reaches the adapter's payload-aware bind. If mMomentAdapter is null,
        // the row is not updated.
        activity.mMomentAdapter?.notifyItemChanged(position, "NUM")
    }
}
