/*
 * Answers the unfollow confirmation dialog. The left button closes it. The right button asks the
 * view model to unfollow the moment's author and, on success, resets the follow flag and the icon.
 */
package com.mq.kiddo.mall.ui.moment.activity

import android.widget.ImageView
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.mq.kiddo.mall.utils.BqCustomDialog
import com.mq.kiddo.mall.utils.ToastUtil

class MomentUnfollowDialogListener(
    private val dialog: BqCustomDialog,
    private val activity: MomentDetailActivity,
    private val moment: MomentEntity
) :
    BqCustomDialog.OnTodoClickListener {
    override fun onLeftClick() {
        dialog.dismiss()
    }

    override fun onRightClick() {
        activity.mViewModel.unfollowKiddolMomentUser(moment.userId) {
            moment.isFollow = "0"
            activity.findViewById<ImageView>(R.id.iv_follow).isSelected = false
            ToastUtil.showShortToast("取消关注成功")
        }
        // The dialog closes as soon as the request is sent, so the success callback may run after
        // the dialog is gone.
        dialog.dismiss()
    }
}
