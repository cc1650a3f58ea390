/*
 * Fills a dialog view from a CheckUserOrderBean by showing its remark. Each of its two buttons
 * first dismisses the dialog. One opens DynamicActivity with the bean's goPageId under the
 * "params" extra. The other submits the bean's stored commit body through the view model.
 */
package com.mq.kiddo.mall.ui.order.activity

import android.content.Intent

import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.main.activity.DynamicActivity
import com.mq.kiddo.mall.ui.order.bean.CheckUserOrderBean
import com.mq.kiddo.mall.ui.order.viewmodel.PlaceOrderViewModel

import app.dialog.BaseConvertDialog
import app.dialog.ConvertViewItem
import app.dialog.ViewHolder

class PlaceOrderCheckItem(
    private val bean: CheckUserOrderBean,
    private val activity: PlaceOrderActivity,
    private val model: PlaceOrderViewModel,
) : ConvertViewItem() {

    override fun convertView(holder: ViewHolder?, dialog: BaseConvertDialog?) {
        holder?.setText2(R.id.tv_title_check, bean.remark)
        holder?.setClickListener(R.id.tv_go_dynamic) {
            dialog?.dismiss()
            val intent = Intent(activity, DynamicActivity::class.java)
            intent.putExtra("params", bean.goPageId)
            activity.startActivity(intent)
        }
        holder?.setClickListener(R.id.tv_go_commit) {
            dialog?.dismiss()
            // commitBody must be assigned before this button is tapped, because the non-null
            // assertion throws if it is still null.
            model.commitOrder(bean.commitBody!!)
        }
    }
}
