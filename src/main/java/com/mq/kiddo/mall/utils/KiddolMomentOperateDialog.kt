/*
 * Bottom options sheet for a moment. The arguments decide whether the main action reads as delete
 * or report and whether the modify row appears. Taps are forwarded to an OnItemClickListener set
 * by the caller. convertView reads both flags from the arguments that newInstance builds.
 */
package com.mq.kiddo.mall.utils

import android.os.Bundle

import com.mq.kiddo.mall.R

import app.dialog.BaseConvertDialog
import app.dialog.ViewHolder

/**
 * 操作
 */
class KiddolMomentOperateDialog : BaseConvertDialog() {
    private var isSelf = false
    override fun intLayoutId(): Int {
        return R.layout.dialog_moment_todo
    }

    var onItemClickListener: OnItemClickListener? = null

    override fun convertView(holder: ViewHolder?, baseDialog: BaseConvertDialog?) {
        val bundle = requireArguments()
        isSelf = bundle.getBoolean("IS_SELF", false)
        isShowModify = bundle.getBoolean("isShowModify")
        // The modify row and its divider show only when the moment is the user's own and the
        // caller asked for it; isShowModify alone has no effect.
        if (isSelf && isShowModify) {
            holder?.setVisible(R.id.tv_modify, true)
            holder?.setVisible(R.id.view_modify, true)
        } else {
            holder?.setVisible(R.id.tv_modify, false)
            holder?.setVisible(R.id.view_modify, false)
        }
        if (isSelf) {
            holder?.setText2(R.id.tv_todo, "删除")
        } else {
            holder?.setText2(R.id.tv_todo, "举报")
        }
        holder?.setClickListener(R.id.tv_todo) {
            // Without a listener the tap does nothing. Either way this handler never dismisses the
            // sheet.
            onItemClickListener?.run {
                if (isSelf) {
                    onDelete()
                } else onReport()
            }
        }
        holder?.setClickListener(R.id.tv_cancel) {
            dismiss()
        }
        holder?.setClickListener(R.id.tv_modify) {
            onItemClickListener?.onModify()
        }
    }

    private var isShowModify = false

    interface OnItemClickListener {
        fun onDelete()
        fun onReport()
        fun onModify()
    }

    companion object {
        fun newInstance(isSelf: Boolean, isShowModify: Boolean = false): KiddolMomentOperateDialog {
            val args = Bundle()
            args.putSerializable("IS_SELF", isSelf)
            args.putBoolean("isShowModify", isShowModify)
            val fragment = KiddolMomentOperateDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
