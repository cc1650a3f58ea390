/*
 * Binds each SubOrderBean to a picture cell, loading its skuResources image with rounded corners
 * (radius argument 3) and setting the cell's side margins by position.
 */
package com.mq.kiddo.mall.ui.order.adapter

import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.order.bean.SubOrderBean
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.GlideImageLoader

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class GoodsPicAdapter(items: MutableList<SubOrderBean>) :
    BaseQuickAdapter<SubOrderBean, BaseViewHolder>(
        R.layout.item_multiple_logistics_pic, items
    ) {
    override fun convert(holder: BaseViewHolder, item: SubOrderBean) {
        val lp = holder.itemView.layoutParams as RecyclerView.LayoutParams
        // Every cell gets a 12dp left margin, and only the last one also gets a 12dp right margin;
        // with 3 items, positions 0 and 1 get right margin 0 and position 2 gets 12dp.
        if (holder.layoutPosition < (data.size - 1)) {
            lp.leftMargin = AppUtils.dp2px(mContext, 12f)
            lp.rightMargin = 0
        } else {
            lp.leftMargin = AppUtils.dp2px(mContext, 12f)
            lp.rightMargin = AppUtils.dp2px(mContext, 12f)
        }
        holder.itemView.layoutParams = lp
        GlideImageLoader.displayCenterRoundCornerImage(
            mContext, item.skuResources, 3, holder.getView<ImageView>(R.id.iv_pic)
        )
    }
}
