/*
 * Reads the refund order id, company and tracking number from the intent, prefills the form, and
 * on commit sends all three to the view model. Company names come from a view-model query shown as
 * a pick list. Either save result, add or update, posts an UpdateLogisticEvent and closes the
 * screen.
 */
package com.mq.kiddo.mall.ui.order.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import app.base.viewmodel.BaseViewModelActivity
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.order.event.UpdateLogisticEvent
import com.mq.kiddo.mall.ui.order.viewmodel.RefundLogisticViewModel
import com.mq.kiddo.mall.utils.LiveDataBus
import com.mq.kiddo.mall.utils.ToastUtil

/**
 * Fills in (or changes, when a tracking number is already given) the logistics of a parcel sent
 * back for a refund.
 */
class RefundLogisticActivity : BaseViewModelActivity<RefundLogisticViewModel>() {

    companion object {
        fun open(context: Context, refundOrderId: String, logisticsCompany: String, deliveryOrderId: String) {
            context.startActivity(
                Intent(context, RefundLogisticActivity::class.java)
                    .putExtra("refundOrderId", refundOrderId)
                    .putExtra("logisticsCompany", logisticsCompany)
                    .putExtra("deliveryOrderId", deliveryOrderId)
            )
        }
    }

    private var refundOrderId = ""
    /**
     * Holds the tracking number passed at open. It only chooses between add and update; the number
     * actually sent is the one typed.
     */
    private var deliveryOrderId = ""

    override fun layoutRes() = R.layout.activity_refund_logistic

    override fun viewModelClass() = RefundLogisticViewModel::class.java

    override fun initView() {
        super.initView()
        setToolbarTitle(R.string.order_refund_logistic)
        refundOrderId = intent.getStringExtra("refundOrderId").orEmpty()
        // Missing extras become empty strings, so an open without a number leads to the add path.
        deliveryOrderId = intent.getStringExtra("deliveryOrderId").orEmpty()
        val tvCompany = findViewById<TextView>(R.id.tv_logistic_company)
        val etNumber = findViewById<EditText>(R.id.et_logistic_number)
        tvCompany.text = intent.getStringExtra("logisticsCompany").orEmpty()
        etNumber.setText(deliveryOrderId)
        // The tap only starts the query; the pick list appears when companyListResult emits.
        tvCompany.setOnClickListener { mViewModel.queryLogisticsCompany() }
        findViewById<TextView>(R.id.btn_commit_logistic).setOnClickListener {
            val company = tvCompany.text.toString()
            // Only the number is trimmed; the company text is whatever the extra or the pick list
            // put there.
            val number = etNumber.text.toString().trim()
            if (company.isEmpty() || number.isEmpty()) {
                ToastUtil.showShortToast(getString(R.string.order_refund_logistic_missing))
                return@setOnClickListener
            }
            val param = hashMapOf<String, Any>(
                "refundOrderId" to refundOrderId,
                "logisticsCompany" to company,
                "deliveryOrderId" to number
            )
            // A return parcel that already has a tracking number is changed, otherwise added.
            if (deliveryOrderId.isEmpty()) mViewModel.addRefundLogistics(param) else mViewModel.updateRefundLogistics(param)
        }
        mViewModel.companyListResult.observe(this) { list ->
            val names = list.map { it.companyName.orEmpty() }.toTypedArray()
            // Picking a name writes it into tvCompany, which commit reads back; each emission
            // opens a new dialog.
            AlertDialog.Builder(this).setItems(names) { _, which -> tvCompany.text = names[which] }.show()
        }
        mViewModel.addRefundLogisticsResult.observe(this) { onSaved() }
        // Both outcomes end the same way, through onSaved.
        mViewModel.updateRefundLogisticsResult.observe(this) { onSaved() }
    }

    private fun onSaved() {
        // The event goes on the bus before finish, so any subscriber is notified even though this
        // screen closes.
        LiveDataBus.instance.post(UpdateLogisticEvent(), UpdateLogisticEvent::class.java)
        finish()
    }
}
