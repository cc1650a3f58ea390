/*
 * Handles the unfollow prompt: the left button only closes it, while the right one asks the view
 * model to unfollow the moment's author by userId and closes the prompt.
 */
package com.mq.kiddo.mall.ui.moment.fragment

import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.mq.kiddo.mall.utils.BqCustomDialog

/**
 * 弹窗点的监听
 */
internal class UnfollowDialogListener(
    private val dialog: BqCustomDialog,
    private val fragment: CommonCircleFragment,
    private val moment: MomentEntity,
    private val position: Int
) : BqCustomDialog.OnTodoClickListener {

    override fun onLeftClick() = run { dialog.dismiss() }

    override fun onRightClick() {
        // UnfollowSuccessCallback updates the row at this position afterwards.
        fragment.mViewModel.unfollowKiddolMomentUser(moment.userId,
            UnfollowSuccessCallback(moment, fragment, position)
        )
        dialog.dismiss()
    }
}
