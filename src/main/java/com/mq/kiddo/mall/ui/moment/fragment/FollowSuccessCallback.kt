/*
 * Marks the moment's author as followed, rebinds the row with the "FOLLOW" payload, then shows a
 * toast.
 */
package com.mq.kiddo.mall.ui.moment.fragment

import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.mq.kiddo.mall.utils.ToastUtil

/**
 * 关注回调
 */
internal class FollowSuccessCallback(
    private val moment: MomentEntity,
    private val fragment: CommonCircleFragment,
    private val position: Int
) : () -> Unit {

    override fun invoke() {
        moment.isFollow = "1"
        fragment.mMomentAdapter?.notifyItemChanged(position, "FOLLOW")
        // The toast shows even when the adapter is null.
        ToastUtil.showShortToast("关注成功")
    }
}
