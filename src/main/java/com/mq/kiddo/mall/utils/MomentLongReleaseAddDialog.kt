package com.mq.kiddo.mall.utils

import com.mq.kiddo.mall.R

import app.dialog.BaseConvertDialog
import app.dialog.ViewHolder

/**
 * Bottom sheet of the long-post editor: choose the kind of block (text, video, image) to add
 * below the current one. A choice is reported to the listener and closes the sheet.
 */
class MomentLongReleaseAddDialog : BaseConvertDialog() {
    private var listener: AddMomentWidgetListener? = null

    override fun intLayoutId(): Int {
        return R.layout.dialog_moment_long_add
    }

    fun setMListener(listener: AddMomentWidgetListener) {
        this.listener = listener
    }

    override fun convertView(holder: ViewHolder?, baseDialog: BaseConvertDialog?) {
        holder?.setClickListener(R.id.tv_add_text) {
            listener?.clickText()
            dismiss()
        }
        holder?.setClickListener(R.id.tv_add_video) {
            listener?.clickVideo()
            dismiss()
        }
        holder?.setClickListener(R.id.tv_add_image) {
            listener?.clickImage()
            dismiss()
        }
        holder?.setClickListener(R.id.tv_cancel) {
            dismiss()
        }
    }

    interface AddMomentWidgetListener {
        fun clickText()
        fun clickVideo()
        fun clickImage()
    }

    interface AddClickListener {
        fun addVideo()
        fun addText()
        fun addLargeImg()
        fun addSmallImg()
        fun addGoods()
    }

    companion object {
        fun newInstance(): MomentLongReleaseAddDialog {
            val dialog = MomentLongReleaseAddDialog()
            dialog.setShowBottom(true)
            return dialog
        }
    }
}
