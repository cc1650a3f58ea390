/*
 * Builds the confirm dialog for cancelling an order. The cancel button only closes the dialog;
 * confirm sends the order's id to the detail activity's view model as a cancel request, then
 * closes it.
 */
package com.mq.kiddo.mall.ui.order.activity

import app.dialog.BaseConvertDialog
import app.dialog.ConvertViewItem
import app.dialog.ViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.order.repository.OrderDetail

class CancelOrderConvertItem(private val data: OrderDetail,private val activity: OrderDetailActivity) : ConvertViewItem() {
    override fun convertView(holder: ViewHolder?, dialog: BaseConvertDialog?) {
        holder?.setClickListener(R.id.bt_cancel) { dialog?.dismiss() }
        holder?.setClickListener(R.id.bt_confirm) {
            val maps = HashMap<String, Any>()
            maps["orderId"] = data.orderId
            activity.mViewModel.cancelOrder(maps)
            dialog?.dismiss()
        }
    }
}
