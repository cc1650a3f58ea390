/*
 * Binds each combo package row: cover image, name, a horizontal strip of the package's goods,
 * package and original prices, and a price-drop badge. Prices arrive as integer hundredths and are
 * divided by 100 before two-decimal formatting. Taps on a single goods in the nested
 * GoodsComboSingleAdapter are forwarded as onGoodsDetailClick. The combo button forwards
 * onComboClick with the whole package, and both go through onComboClickListener.
 */
package com.mq.kiddo.mall.ui.goods.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.bean.GoodsComboEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.LightSpanString
import com.mq.kiddo.mall.utils.TextFormat

class GoodsComboAdapter(data: List<GoodsComboEntity>) :
    BaseQuickAdapter<GoodsComboEntity, BaseViewHolder>(R.layout.item_goods_combo, data) {

    var onComboClickListener: OnComboClickListener? = null

    override fun convert(holder: BaseViewHolder, item: GoodsComboEntity) {
        GlideImageLoader.displayImage(mContext, item.getPackageImage(), holder.getView<ImageView>(R.id.iv_main))
        holder.setText(R.id.tv_combo_name, item.getPackageName())
        val recyclerView = holder.getView<RecyclerView>(R.id.rv_combo_goods)
        val layoutParams = recyclerView.layoutParams as RelativeLayout.LayoutParams
        // Both rules are cleared first because a recycled holder keeps the rule from its previous
        // package; three or fewer goods are centred, and more are aligned to the start so the
        // strip can scroll.
        layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT)
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START)
        if (item.getItemDTOS().size <= 3) layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT) else layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
        recyclerView.layoutParams = layoutParams
        recyclerView.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        val singleAdapter = GoodsComboSingleAdapter(item.getItemDTOS())
        singleAdapter.onGoodsClickListener = object : GoodsComboSingleAdapter.OnGoodsClickListener {
            override fun onGoodsClick(goodsEntity: GoodsEntity) {
                onComboClickListener?.onGoodsDetailClick(goodsEntity)
            }
        }
        recyclerView.adapter = singleAdapter
        val tvComboPrice = holder.getView<TextView>(R.id.tv_combo_price)
        // Cleared before appending, since append would otherwise add to text left over from a
        // recycled row; for example, an amount of 12990 shows as 129.90, sized 19F through
        // LightSpanString.
        tvComboPrice.setText("")
        tvComboPrice.append("套餐价 ¥")
        tvComboPrice.append(
            LightSpanString.getTextSizeString(
                TextFormat.formatDoubleTwoDecimal(item.getPackageAmount() / 100.0), 19F
            )
        )
        val tvComboOriginPrice = holder.getView<TextView>(R.id.tv_combo_origin_price)
        tvComboOriginPrice.setText("")
        tvComboOriginPrice.append("原价 ¥")
        tvComboOriginPrice.append(
            LightSpanString.getTextSizeString(
                TextFormat.formatDoubleTwoDecimal(item.getPackageOriginalPrice() / 100.0), 13F
            )
        )
        // The badge shows only for a positive difference: an original of 15000 and an amount of
        // 12990 give 2010, shown as 20.10 between the two labels; an equal or lower original hides
        // it.
        if (item.getPackageOriginalPrice() - item.getPackageAmount() > 0) {
            holder.setText(
                R.id.tv_combo_position_discount_amount,
                StringBuilder("直降")
                    .append(TextFormat.formatDoubleTwoDecimal((item.getPackageOriginalPrice() - item.getPackageAmount()) / 100.0))
                    .append('元')
                    .toString()
            )
            holder.setVisible(R.id.tv_combo_position_discount_amount, true)
        } else {
            holder.setVisible(R.id.tv_combo_position_discount_amount, false)
        }
        // Reattached on every bind so that the click reports this row's package, not one bound
        // earlier to the same view.
        holder.getView<TextView?>(R.id.tv_combo_btn).setOnClickListener (View.OnClickListener {
            if (onComboClickListener != null) {
                onComboClickListener!!.onComboClick(item)
            }
        })
    }

    interface OnComboClickListener {
        fun onGoodsDetailClick(goodsEntity: GoodsEntity)
        fun onComboClick(goodsEntity: GoodsComboEntity)
    }

}
