/*
 * Feeds the goods detail banner with a list of media paths, inflating one image view and one
 * play-icon view per page. onBindView picks the loader by the isVideo check. Each page click hands
 * its position and the adapter's full path list to onItemClickListener.
 */
package com.mq.kiddo.mall.ui.goods.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.isVideo
import com.youth.banner.adapter.BannerAdapter

/**
 * Banner 轮播图 Adapter
 */
class GoodsDetailBannerAdapter(val context: Context, datas: List<String>) :
    BannerAdapter<String, GoodsDetailBannerAdapter.BannerViewHolder>(datas) {
    /**
     * While null, page clicks are ignored.
     */
    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_goods_detail_banner, parent, false)
        return BannerViewHolder(view)
    }

    override fun onBindView(holder: BannerViewHolder, data: String, position: Int, size: Int) {
        // Video paths get a cover frame and a visible play icon, while images get the picture
        // itself with the icon gone; visibility is set in both branches because holders are reused
        // between pages.
        if (data.isVideo()) {
            GlideImageLoader.loadCover(context, data, holder.image)
            holder.play.visibility = View.VISIBLE
        } else {
            GlideImageLoader.displayImage(context, data, holder.image)
            holder.play.visibility = View.GONE
        }
        // 点击事件
        holder.itemView.setOnClickListener { v ->
            onItemClickListener?.onItemClick(
                position, mDatas as ArrayList<String>
            )
        }
    }

    class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var image: ImageView = view.findViewById(R.id.iv_banner)
        var play: ImageView = view.findViewById(R.id.iv_play)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, datas: ArrayList<String>?)
    }

}
