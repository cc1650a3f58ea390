package com.mq.kiddo.mall.ui.moment.activity

import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.utils.BqCustomDialog
import com.mq.kiddo.mall.utils.KiddolMomentOperateDialog

/**
 * 描述： 删除，修改，举报
 */
internal class MomentOperateItemListener(private val activity: MomentDynamicDetailActivity,
                                         private val operateDialog: KiddolMomentOperateDialog
) : KiddolMomentOperateDialog.OnItemClickListener {
    override fun onDelete() {
        val deleteDialog = BqCustomDialog.newInstance("确认删除该推文吗?", "取消",
            "确认", 0, R.color.color_orange)
        deleteDialog.onTodoClickListener = object : BqCustomDialog.OnTodoClickListener {
            override fun onLeftClick() {
                deleteDialog.dismiss()
            }

            override fun onRightClick() {
                // Both the moment and its mediumId must be non-null here, or this throws. Both
                // dialogs close at once, without waiting for the delete result that
                // DeleteCallback receives.
                activity.mViewModel.deleteMoment(activity.mMoment?.mediumId!!, DeleteCallback(activity))
                deleteDialog.dismiss()
                operateDialog.dismiss()
            }

        }
        deleteDialog.show(activity.supportFragmentManager, "DELETE")

    }

    override fun onModify() {
        // mediumType "3" is edited in the long-post editor
        if (activity.mMoment?.mediumType == "3") {
            ReleaseMomentLongActivity.openEdit(activity, activity.mMoment!!)
        } else {
            // Goods are passed only when the list is an ArrayList; any other type makes the safe
            // cast give null.
            ReleaseMomentActivity.openEdit(activity, activity.mMoment!!, activity.mMoment?.goods as? ArrayList<GoodsEntity>)
        }
        operateDialog.dismiss()
    }

    override fun onReport() {
        // The moment and its mediumId must be non-null, or this throws before the dialog closes.
        ComplaintActivity.open(activity, activity.mMoment?.mediumId!!)
        operateDialog.dismiss()
    }
}
