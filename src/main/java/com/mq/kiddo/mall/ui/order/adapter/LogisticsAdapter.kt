package com.mq.kiddo.mall.ui.order.adapter

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.order.bean.LogisticsBean

/**
 * Trace list of one parcel, newest first (the receiver address is the first row). The dot of the
 * first delivering trace and of signed traces is highlighted.
 */
class LogisticsAdapter(context: Context, data: MutableList<LogisticsBean.LogisticsTraceBean>) :
    BaseQuickAdapter<LogisticsBean.LogisticsTraceBean, BaseViewHolder>(R.layout.item_logistics, data) {

    init {
        mContext = context
    }

    override fun convert(helper: BaseViewHolder, item: LogisticsBean.LogisticsTraceBean) {
        helper.setText(R.id.tv_accept_station, item.acceptStation.orEmpty())
        helper.setText(R.id.tv_accept_time, item.acceptTime.orEmpty())
        helper.setGone(R.id.tv_accept_time, !item.acceptTime.isNullOrEmpty())
        helper.getView<ImageView>(R.id.iv_dot).isSelected = item.isLastDeliverState || item.isSigned
    }
}
