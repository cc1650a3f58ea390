/*
 * Binds each parcel row from its entity and nests a horizontal RecyclerView of goods pictures
 * inside it. The row title numbers parcels from one, counted from the layout position minus the
 * header rows. Taps go to a listener that may be set at any time.
 */
package com.mq.kiddo.mall.ui.order.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.order.bean.LogisticsPackageEntity

/**
 * Parcels of one order: company, tracking number, newest trace and the pictures of the goods in
 * it; a tap on a parcel goes to the listener.
 */
class MultiplePackageAdapter(data: MutableList<LogisticsPackageEntity>) :
    BaseQuickAdapter<LogisticsPackageEntity, BaseViewHolder>(R.layout.item_multiple_package, data) {

    private var onPackageItemClickListener: OnPackageItemClickListener? = null

    fun setOnPackageItemClickListener(listener: OnPackageItemClickListener) {
        onPackageItemClickListener = listener
    }

    override fun convert(helper: BaseViewHolder, item: LogisticsPackageEntity) {
        // With one header, the first parcel has layoutPosition 1, which gives 1 - 1 + 1 = 1.
        helper.setText(R.id.tv_package_name, mContext.getString(R.string.order_package_index, helper.layoutPosition - headerLayoutCount + 1))
        helper.setText(R.id.tv_package_company, item.logisticsCompanyName)
        helper.setText(R.id.tv_package_number, item.deliveryOrderId)
        helper.setText(R.id.tv_package_trace, item.newestLogistics?.acceptStation.orEmpty())
        helper.getView<RecyclerView>(R.id.rv_package_pic).let {
            it.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            // A new layout manager and GoodsPicAdapter are created on every bind, replacing those
            // of the recycled row.
            it.adapter = GoodsPicAdapter(item.subOrderDTOList)
        }
        helper.itemView.setOnClickListener { onPackageItemClickListener?.onPackageItemClick(item) }
    }
}
