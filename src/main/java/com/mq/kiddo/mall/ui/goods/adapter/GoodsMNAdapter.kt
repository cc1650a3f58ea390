/*
 * Binds each goods of an M-for-N package into a row showing its cover, name and price. Two
 * separate taps go to one listener: the whole row opens the detail page and the bag icon adds the
 * goods to the bag. The listener is optional and is read at tap time, so a listener set after
 * binding still receives clicks.
 */
package com.mq.kiddo.mall.ui.goods.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.TextFormat

/**
 * Goods of an M-for-N package: cover, name and price (hundredths). The row opens the detail page,
 * the bag button adds the goods to the package bag.
 */
class GoodsMNAdapter(data: MutableList<GoodsEntity>) :
    BaseQuickAdapter<GoodsEntity, BaseViewHolder>(R.layout.item_goods_mn, data) {

    private var onMNItemClickListener: OnMNItemClickListener? = null

    fun setOnMNItemClickListener(listener: OnMNItemClickListener?) {
        onMNItemClickListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: GoodsEntity) {
        // Uses the cover path when it is set and non-empty, otherwise the first resource's path,
        // and "" when there are no resources.
        val path = if (item.coverResourceDTO != null && !item.coverResourceDTO.path.isNullOrEmpty()) item.coverResourceDTO.path
        else if (item.resourceDTOS.size > 0) item.resourceDTOS[0].path else ""
        GlideImageLoader.displayImage(mContext, path, holder.getView<ImageView>(R.id.iv_goods_img))
        holder.setText(R.id.tv_goods_name, item.itemName)
        holder.setText(R.id.tv_goods_price, "¥" + TextFormat.formatDoubleMaxTwoDecimal(item.retailPrice / 100))
        holder.itemView.setOnClickListener { onMNItemClickListener?.onItemDetailClick(item) }
        holder.getView<ImageView>(R.id.iv_add_bag).setOnClickListener { onMNItemClickListener?.onItemAddBagClick(item) }
    }

    interface OnMNItemClickListener {
        fun onItemDetailClick(item: GoodsEntity)
        fun onItemAddBagClick(item: GoodsEntity)
    }
}
