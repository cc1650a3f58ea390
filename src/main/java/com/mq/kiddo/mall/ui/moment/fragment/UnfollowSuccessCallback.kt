/*
 * Marks the author as no longer followed, rebinds the row with the "FOLLOW" payload, and shows a
 * toast.
 */
package com.mq.kiddo.mall.ui.moment.fragment

import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.mq.kiddo.mall.utils.ToastUtil

/**
 * 取消关注回调
 */
internal class UnfollowSuccessCallback(
    private val moment: MomentEntity,
    private val fragment: CommonCircleFragment,
    private val position: Int
) : () -> Unit {

    override fun invoke() {
        moment.isFollow = "0"
        fragment.mMomentAdapter?.notifyItemChanged(position, "FOLLOW")
        // The toast shows even when the adapter is null.
        ToastUtil.showShortToast("取消关注成功")
    }
}
