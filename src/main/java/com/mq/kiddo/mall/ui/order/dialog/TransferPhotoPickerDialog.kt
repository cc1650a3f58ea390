/*
 * Shows a dialog offering photo picking and, optionally, photo taking, and forwards each choice to
 * a nullable listener field that the caller sets after creation. The cancel button and the empty
 * area both dismiss it.
 */
package com.mq.kiddo.mall.ui.order.dialog

import android.os.Bundle
import app.dialog.BaseConvertDialog
import app.dialog.ViewHolder
import com.mq.kiddo.mall.R

class TransferPhotoPickerDialog : BaseConvertDialog() {

    /**
     * Both listeners are optional; a click with no listener set does nothing and leaves the dialog
     * open.
     */
    var onPickPhotoClickListener: OnPickPhotoClickListener? = null
    var onTakePhotoClickListener: OnTakePhotoClickListener? = null

    companion object {
        /**
         * Passing hideTake as true hides the take-photo row and its divider.
         */
        fun newInstance(hideTake: Boolean = false): TransferPhotoPickerDialog {
            val bundle = Bundle()
            bundle.putBoolean("hideTake", hideTake)
            val dialog = TransferPhotoPickerDialog()
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun intLayoutId(): Int = R.layout.dialog_photo_pick_transfer

    override fun convertView(holder: ViewHolder?, baseDialog: BaseConvertDialog?) {
        // Missing arguments give null, which falls through to showing the row.
        val hideTake = arguments?.getBoolean("hideTake")
        if (hideTake == true) {
            holder?.setVisible(R.id.tv_photo_transfer_dialog, false)
            holder?.setVisible(R.id.view_divider, false)
        } else {
            holder?.setVisible(R.id.tv_photo_transfer_dialog, true)
            holder?.setVisible(R.id.view_divider, true)
        }
        // The view with id tv_camera_transfer_dialog triggers the pick listener, while
        // tv_photo_transfer_dialog, the row hidden by hideTake, triggers the take listener.
        holder?.setClickListener(
            R.id.tv_camera_transfer_dialog
        ) {
            onPickPhotoClickListener?.onPickPhotoClick()
        }
        //拍照
        holder?.setClickListener(
            R.id.tv_photo_transfer_dialog
        ) {
            onTakePhotoClickListener?.onTakePhotoClick()
        }
        //取消
        holder?.setClickListener(R.id.tv_cancel_transfer_image_dialog) { baseDialog?.dismiss() }

        //点击空区域关闭
        holder?.setClickListener(R.id.view_transfer_dialog) { baseDialog?.dismiss() }
    }

    interface OnPickPhotoClickListener {

        fun onPickPhotoClick()
    }

    interface OnTakePhotoClickListener {

        fun onTakePhotoClick()
    }

}
