/*
 * Handles the unfollow confirmation dialog: the left button only closes it, while the right button
 * asks the view model to unfollow the author and then closes it.
 */
package com.mq.kiddo.mall.ui.moment.activity

import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.mq.kiddo.mall.utils.BqCustomDialog

class UnfollowDialogListener(
    private val dialog: BqCustomDialog,
    private val activity: MomentDynamicDetailActivity,
    private val moment: MomentEntity,
) : BqCustomDialog.OnTodoClickListener {
    override fun onLeftClick() {
        dialog.dismiss()
    }

    override fun onRightClick() {
        activity.mViewModel.unfollowKiddolMomentUser(
            moment.userId,
            UnfollowCallback(moment, activity)
        )
        // The dialog closes right after the request is made, not on its result, which goes to
        // UnfollowCallback.
        dialog.dismiss()
    }
}
