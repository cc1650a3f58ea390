/*
 * Reads the coupon list and the preselected id from the arguments, then shows either an empty
 * state or a list of the valid coupons. The picked id lives in selectCouponId. Row taps change it
 * and rebind every row, so only the coupon whose id matches shows its mark. The listener comes
 * from setListener and is called on confirm before the dialog dismisses.
 */
package com.mq.kiddo.mall.ui.order.dialog

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.BaseConvertDialog
import app.dialog.ViewHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.bean.InvalidCoupon
import com.mq.kiddo.mall.ui.goods.bean.OrderCouponsListBean
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.LightSpanString
import com.mq.kiddo.mall.utils.TextFormat

/**
 * Coupon picker of the order page: lists the usable coupons, at most one is picked; confirm hands
 * the picked coupon id to the listener, or "" when none is picked.
 */
class OrderCouponsDialog : BaseConvertDialog() {

    /**
     * An empty string means no coupon is picked; each row compares its couponId to this value.
     */
    private var selectCouponId = ""
    /**
     * setListener must be called before confirm is tapped, or reading this lateinit property
     * throws.
     */
    private lateinit var mListen: (String) -> Unit

    companion object {
        fun newInstance(bean: OrderCouponsListBean?, selectCouponId: String): OrderCouponsDialog {
            val bundle = Bundle()
            bundle.putParcelable("data", bean)
            bundle.putString("select", selectCouponId)
            val dialog = OrderCouponsDialog()
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun intLayoutId(): Int = R.layout.dialog_order_coupons

    override fun convertView(holder: ViewHolder?, dialog: BaseConvertDialog?) {
        val data = arguments?.getParcelable<OrderCouponsListBean>("data")
        // A missing id falls back to "", which means nothing is preselected.
        selectCouponId = arguments?.getString("select") ?: ""
        val list = data?.validCoupons
        // Null data, a null list and an empty list all show the empty state and never build the
        // list.
        if (list.isNullOrEmpty()) {
            holder?.setVisible(R.id.rl_null_coupon_order_dialog, true)
        } else {
            holder?.setVisible(R.id.rl_null_coupon_order_dialog, false)
            holder?.findView<RecyclerView>(R.id.rv_list_order_coupons)?.let { initRv(it, list) }
        }
        holder?.setClickListener(R.id.iv_close_order_coupons) { dismiss() }
        holder?.setClickListener(R.id.btn_confirm_order_coupons_dialog) {
            mListen.invoke(selectCouponId)
            dismiss()
        }
    }

    private fun initRv(recyclerView: RecyclerView, list: List<InvalidCoupon>) {
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        val adapter = object : BaseQuickAdapter<InvalidCoupon, BaseViewHolder>(R.layout.item_order_product_coupons, list) {
            override fun convert(helper: BaseViewHolder, item: InvalidCoupon) {
                helper.getView<TextView>(R.id.tv_money_item_order_product_coupons).let {
                    it.text = LightSpanString.getTextSizeString("¥", 15f)
                    // The value string is divided by 100, so "1550" gives 15.5; a null or
                    // non-numeric value shows as 0.
                    it.append(TextFormat.formatDoubleMaxTwoDecimal((item.couponValue?.toDoubleOrNull() ?: 0.0) / 100))
                }
                helper.setText(R.id.tv_title_item_order_product_coupons, item.couponName ?: "")
                helper.setText(
                    R.id.tv_endday_item_order_product_coupons,
                    DateUtils.getDateToString(item.startTime, "yyyy.MM.dd HH:mm:ss") + '-' +
                            DateUtils.getDateToString(item.endTime, "yyyy.MM.dd HH:mm:ss")
                )
                // A coupon with a null couponId never matches, because selectCouponId is never
                // null.
                helper.getView<ImageView>(R.id.iv_state).isSelected = selectCouponId == item.couponId
            }
        }
        // Tapping the picked coupon unpicks it; tapping another picks that one.
        adapter.setOnItemClickListener { baseAdapter, _, position ->
            val id = list[position].couponId ?: ""
            // A null couponId maps to "", so tapping such a coupon always leaves nothing picked.
            selectCouponId = if (selectCouponId == id) "" else id
            // A full rebind is needed so the previous pick's mark clears at the same time as the
            // new one is set.
            baseAdapter.notifyDataSetChanged()
        }
        recyclerView.adapter = adapter
    }

    fun setListener(listener: (String) -> Unit): OrderCouponsDialog {
        mListen = listener
        // Returns the dialog so the call can be chained after newInstance.
        return this
    }
}
