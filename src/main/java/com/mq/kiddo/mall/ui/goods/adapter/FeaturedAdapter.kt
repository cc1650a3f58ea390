/*
 * Binds each featured group as a card that holds its own horizontal list of goods. For every row,
 * convert sets the card margins and gives the nested RecyclerView a fresh horizontal
 * LinearLayoutManager. It also gives that list a new FeaturedSingleAdapter over the group's item
 * DTOs, and relays any tap inside it to onFeaturedItemClickListener with the group's whole goods
 * list.
 */
package com.mq.kiddo.mall.ui.goods.adapter

import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsFeaturedEntity
import com.mq.kiddo.mall.utils.AppUtils

class FeaturedAdapter(data: List<GoodsFeaturedEntity>) :
    BaseQuickAdapter<GoodsFeaturedEntity, BaseViewHolder>(R.layout.item_featured, data) {

    /**
     * Set by the host; while it is null, taps inside the cards are dropped.
     */
    var onFeaturedItemClickListener: OnFeaturedItemClickListener? = null

    override fun convert(holder: BaseViewHolder, item: GoodsFeaturedEntity) {
        val layoutParams = holder.getView<LinearLayout>(R.id.ll_parent).layoutParams
        val params = layoutParams as RecyclerView.LayoutParams
        // Every card gets 15dp on the left, and only the last one adds 15dp on the right: with
        // three cards, positions 0 and 1 end at 0dp and position 2 ends at 15dp.
        if (holder.layoutPosition < data.size - 1) {
            params.leftMargin = AppUtils.dp2px(mContext, 15f)
            params.rightMargin = AppUtils.dp2px(mContext, 0f)
        } else {
            params.leftMargin = AppUtils.dp2px(mContext, 15f)
            params.rightMargin = AppUtils.dp2px(mContext, 15f)
        }
        holder.getView<LinearLayout?>(R.id.ll_parent).layoutParams = params
        val rvList = holder.getView<RecyclerView>(R.id.rv_list)
        rvList.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        val singleAdapter = FeaturedSingleAdapter(item.getItemDTOS())
        singleAdapter.setOnSingleItemClickListener(object : FeaturedSingleAdapter.OnSingleItemClickListener {
            override fun onSingleItemClick() {
                onFeaturedItemClickListener?.onFeaturedItemClick(item.getItemDTOS())
            }
        })
        rvList.adapter = singleAdapter
    }

    interface OnFeaturedItemClickListener {
        fun onFeaturedItemClick(entity: List<GoodsEntity>)
    }

}
