/*
 * Binds each SubData of a theme booth to one row: the image URL goes through
 * GlideImageLoader.getWebpUrl and then Glide, the title goes to the text view, and a tap opens the
 * item's target through toNextPage. The adapter keeps its own ArrayList copy of the given list, so
 * later changes to the caller's list don't show.
 */
package com.mq.kiddo.mall.ui.main.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.main.bean.SubData
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.toNextPage

/**
 * 主题布局-海报下方的商品
 */
class ThemeBoothGoodsAdapter(private val context: Context, data: List<SubData>) :
    BaseQuickAdapter<SubData, BaseViewHolder>(R.layout.item_theme_booth_goods, ArrayList(data)) {

    override fun convert(helper: BaseViewHolder, item: SubData) {
        val imageView = helper.getView<ImageView>(R.id.iv_theme_booth_goods)
        Glide.with(context).load(GlideImageLoader.getWebpUrl(item.url)).into(imageView)
        helper.getView<TextView>(R.id.tv_theme_booth_goods).text = item.title
        helper.itemView.setOnClickListener {
            // A null type or params is passed as an empty string, and pageSource marks the jump as
            // coming from decoration.
            context.toNextPage(item.type ?: "", item.params ?: "", pageSource = "decoration")
        }
    }
}
