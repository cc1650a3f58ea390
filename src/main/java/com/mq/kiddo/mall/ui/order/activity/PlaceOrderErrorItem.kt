/*
 * Fills an error dialog with the given message; its button dismisses the dialog and then finishes
 * the order activity, leaving the order page.
 */
package com.mq.kiddo.mall.ui.order.activity

import com.mq.kiddo.mall.R

import app.dialog.BaseConvertDialog
import app.dialog.ConvertViewItem
import app.dialog.ViewHolder

class PlaceOrderErrorItem(
    private val msg: String?,
    private val activity: PlaceOrderActivity,
) : ConvertViewItem() {

    override fun convertView(holder: ViewHolder?, dialog: BaseConvertDialog?) {
        holder?.setText2(R.id.tv_msg_error_place_order, msg)
        holder?.setClickListener(R.id.btn_error_place_order) {
            dialog?.dismiss()
            activity.finish()
        }
    }
}
