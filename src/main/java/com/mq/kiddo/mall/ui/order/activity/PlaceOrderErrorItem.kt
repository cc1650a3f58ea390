package com.mq.kiddo.mall.ui.order.activity

import com.mq.kiddo.mall.R

import app.dialog.f_2
import app.dialog.l_2
import app.dialog.m_2

class PlaceOrderErrorItem(
    private val msg: String,
    private val activity: PlaceOrderActivity,
) : l_2() {

    override fun convertView(holder: m_2?, dialog: f_2?) {
        holder?.c(R.id.tv_msg_error_place_order, msg)
        holder?.b(R.id.btn_error_place_order) {
            dialog?.dismiss()
            // Leaving the error dialog also closes the place-order screen, so the order cannot be
            // retried from here.
            activity.finish()
        }
    }
}
