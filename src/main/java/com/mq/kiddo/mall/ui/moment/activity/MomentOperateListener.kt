/*
 * Carries out the delete, edit and report choices from the moment operation dialog against the
 * activity's current moment. Delete asks for confirmation in a second dialog, and the view model's
 * success callback shows a toast and finishes the activity; edit and report open other screens.
 * Every confirmed choice dismisses the operation dialog, while cancelling the confirmation closes
 * only that dialog. All three paths require mMoment to be set, because it is force-unwrapped.
 */
package com.mq.kiddo.mall.ui.moment.activity

import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.utils.BqCustomDialog
import com.mq.kiddo.mall.utils.KiddolMomentOperateDialog
import com.mq.kiddo.mall.utils.ToastUtil

class MomentOperateListener(
    private val activity: MomentDetailActivity,
    private val operateDialog: KiddolMomentOperateDialog
) :
    KiddolMomentOperateDialog.OnItemClickListener {
    override fun onDelete() {
        BqCustomDialog.newInstance("确认删除该推文吗?", "取消", "确认",
            rightTextColor = R.color.color_orange
        ).apply {
            onTodoClickListener = object : BqCustomDialog.OnTodoClickListener {
                override fun onLeftClick() {
                    dismiss()
                }

                override fun onRightClick() {
                    // Both dialogs are dismissed after deleteMoment is called, whether or not its
                    // success callback has run yet.
                    this@MomentOperateListener.activity.mViewModel.deleteMoment(
                        this@MomentOperateListener.activity.mMoment?.mediumId!!
                    ) {
                        ToastUtil.showShortToast("推文已删除！")
                        this@MomentOperateListener.activity.finishActivity()
                    }
                    dismiss()
                    operateDialog.dismiss()
                }
            }
        }.show(activity.supportFragmentManager, "DELETE")

    }

    override fun onModify() {
        // Type "3" opens the long-form editor; any other type, including a null one, opens the
        // ordinary editor along with the moment's goods.
        if (activity.mMoment?.mediumType == "3") {
            ReleaseMomentLongActivity.openEdit(activity, activity.mMoment!!)
        } else {
            ReleaseMomentActivity.openEdit(
                activity,
                activity.mMoment!!,
                activity.mMoment?.goods as? ArrayList<GoodsEntity>
            )
        }
        operateDialog.dismiss()
    }

    override fun onReport() {
        ComplaintActivity.open(activity, activity.mMoment?.mediumId!!)
        operateDialog.dismiss()
    }
}
