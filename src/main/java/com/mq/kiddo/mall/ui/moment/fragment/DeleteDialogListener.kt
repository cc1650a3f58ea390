/*
 * Confirms or cancels deleting a moment: the left button only closes the prompt, while the right
 * one requests deletion through the fragment's view model and closes the prompt and the operate
 * dialog.
 */
package com.mq.kiddo.mall.ui.moment.fragment

import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.mq.kiddo.mall.utils.BqCustomDialog
import com.mq.kiddo.mall.utils.KiddolMomentOperateDialog

/**
 * 删除弹窗点击监听
 */
internal class DeleteDialogListener(
    private val todoDialog: BqCustomDialog,
    private val fragment: CommonCircleFragment,
    private val moment: MomentEntity,
    private val operateDialog: KiddolMomentOperateDialog,
    private val position: Int
) : BqCustomDialog.OnTodoClickListener {

    override fun onLeftClick() = run { todoDialog.dismiss() }

    override fun onRightClick() {
        // DeleteSuccessCallback removes the row later, using this same adapter position.
        fragment.mViewModel.deleteMoment(moment.mediumId, DeleteSuccessCallback(fragment, position))
        todoDialog.dismiss()
        operateDialog.dismiss()
    }
}
