/*
 * Binds one image per goods inside a combo's horizontal strip and reports a tap on that image,
 * with its goods, to onGoodsClickListener. GoodsComboAdapter creates one instance per package and
 * wires this listener through to its own.
 */
package com.mq.kiddo.mall.ui.goods.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.GlideImageLoader

class GoodsComboSingleAdapter(data: List<GoodsEntity>) :
    BaseQuickAdapter<GoodsEntity, BaseViewHolder>(R.layout.item_goods_combo_single, data) {

    /**
     * Stays null unless the owning adapter sets it, and then taps do nothing.
     */
    var onGoodsClickListener: OnGoodsClickListener? = null

    override fun convert(holder: BaseViewHolder, item: GoodsEntity) {
        val layoutParams = holder.getView<ImageView>(R.id.iv_parent).layoutParams
        val params = layoutParams as RecyclerView.LayoutParams
        // Each image gets 10dp on the left, and only the last one also gets 10dp on the right;
        // with four goods, positions 0 to 2 end at 0dp and position 3 ends at 10dp.
        if (holder.layoutPosition < data.size - 1) {
            params.leftMargin = AppUtils.dp2px(mContext, 10f)
            params.rightMargin = AppUtils.dp2px(mContext, 0f)
        } else {
            params.leftMargin = AppUtils.dp2px(mContext, 10f)
            params.rightMargin = AppUtils.dp2px(mContext, 10f)
        }
        holder.getView<ImageView>(R.id.iv_parent).layoutParams = params
        // Prefer the cover image, else the first resource, else nothing
        val path = if (item.getCoverResourceDTO() != null && !TextUtils.isEmpty(item.getCoverResourceDTO().getPath())) item.getCoverResourceDTO().getPath()
        else if (item.getResourceDTOS().size > 0) item.getResourceDTOS()[0].getPath() else ""
        GlideImageLoader.displayImage(mContext, path, holder.getView<ImageView>(R.id.iv_parent))
        // Reset on each bind so that a recycled view reports the goods it shows now.
        holder.getView<ImageView>(R.id.iv_parent).setOnClickListener(View.OnClickListener {
            if (onGoodsClickListener != null) {
                onGoodsClickListener!!.onGoodsClick(item)
            }
        })
    }

    interface OnGoodsClickListener {
        fun onGoodsClick(goodsEntity: GoodsEntity)
    }

}
