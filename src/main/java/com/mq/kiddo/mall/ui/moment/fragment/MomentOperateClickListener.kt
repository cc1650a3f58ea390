/*
 * Handles the report, edit and delete actions from the operate dialog for one moment. Report and
 * edit open another screen and close the operate dialog at once. Delete shows a confirmation
 * dialog and passes the operate dialog and the row position to DeleteDialogListener, so the
 * operate dialog stays open while the user confirms.
 */
package com.mq.kiddo.mall.ui.moment.fragment

import android.content.Context
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.moment.activity.ComplaintActivity
import com.mq.kiddo.mall.ui.moment.activity.ReleaseMomentActivity
import com.mq.kiddo.mall.ui.moment.activity.ReleaseMomentLongActivity
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.mq.kiddo.mall.utils.BqCustomDialog
import com.mq.kiddo.mall.utils.KiddolMomentOperateDialog

/**
 * The position is the moment's row in the list. It is only forwarded to the delete flow here.
 */
class MomentOperateClickListener(private val fragment: CommonCircleFragment, private val moment : MomentEntity, private val dialog: KiddolMomentOperateDialog, private val position : Int): KiddolMomentOperateDialog.OnItemClickListener{
    override fun onReport() {
        ComplaintActivity.open(fragment.requireContext(), moment.mediumId)
        dialog.dismiss()
    }

    override fun onModify() {
        //长推文编辑
        if(moment.mediumType == "3"){
            ReleaseMomentLongActivity.openEdit(fragment.requireContext(), moment)
        }else {
            // The `as?` cast gives null when goods is not an ArrayList, and the editor then gets
            // no goods list.
            ReleaseMomentActivity.openEdit(
                fragment.requireContext(), moment, moment.goods as? ArrayList<GoodsEntity>
            )
        }
        dialog.dismiss()
    }
    override fun onDelete() {
        // This local dialog shadows the field, so the operate dialog is reached as this.dialog on
        // the next line.
        val dialog = BqCustomDialog.newInstance("确认删除该推文吗?", "取消", "确认", rightTextColor = R.color.color_orange)
        dialog.onTodoClickListener = DeleteDialogListener(dialog, fragment, moment, this.dialog, position)
        dialog.show(fragment.childFragmentManager, "DELETE")
    }
}
