package com.mq.kiddo.mall.ui.order.activity

import android.content.Intent

import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.main.activity.DynamicActivity
import com.mq.kiddo.mall.ui.order.bean.CheckUserOrderBean
import com.mq.kiddo.mall.ui.order.viewmodel.PlaceOrderViewModel

import app.dialog.f_2
import app.dialog.l_2
import app.dialog.m_2

class PlaceOrderCheckItem(
    private val bean: CheckUserOrderBean,
    private val activity: PlaceOrderActivity,
    private val model: PlaceOrderViewModel,
) : l_2() {

    override fun convertView(holder: m_2?, dialog: f_2?) {
        holder?.c(R.id.tv_title_check, bean.remark)
        holder?.b(R.id.tv_go_dynamic) {
            dialog?.dismiss()
            val intent = Intent(activity, DynamicActivity::class.java)
            intent.putExtra("params", bean.goPageId)
            activity.startActivity(intent)
        }
        holder?.b(R.id.tv_go_commit) {
            dialog?.dismiss()
            // commitBody is set after construction, so it must be assigned before this button is
            // tapped; a null value throws here.
            model.commitOrder(bean.commitBody!!)
        }
    }
}
