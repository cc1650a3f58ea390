/*
 * Binds the goods of a third-level category to cells showing a picture, name, price and an
 * optional sort label. convert first picks a picture source, then fills the name, putting an icon
 * before it for double-commission goods. It then writes the price with a larger numeric part, and
 * finally sets the label. Each branch resets what the other branch sets, because BaseQuickAdapter
 * reuses cells across items.
 */
package com.mq.kiddo.mall.ui.main.adapter

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.LightSpanString
import com.mq.kiddo.mall.utils.TextFormat
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * 三级分类商品adapt
 */
class CategoryGoodAdapter(private val context: Context, data: MutableList<GoodsEntity>) :
    BaseQuickAdapter<GoodsEntity, BaseViewHolder>(
        R.layout
            .item_category_good, data
    ) {
    override fun convert(helper: BaseViewHolder?, item: GoodsEntity) {
        // A cover image path wins; failing that, the first entry of resourceDTOS is used; failing
        // both, picUrl stays empty.
        var picUrl: String? = ""
        if (item.coverResourceDTO != null && !TextUtils.isEmpty(item.coverResourceDTO!!.path)) {
            picUrl = item.coverResourceDTO!!.path!!
        } else if (item.resourceDTOS.size > 0) {
            picUrl = item.resourceDTOS[0]!!.path
        }
        if (picUrl!!.isNotEmpty()) {
            Glide.with(context)
                .load(picUrl)
                .apply(
                    RequestOptions().transform(
                        RoundedCornersTransformation(
                            AppUtils.dip2px(4f),
                            0
                        )
                    )
                )
                .into(helper?.getView<ImageView>(R.id.iv_good_pic)!!)
        } else {
            // Clearing cancels any Glide load still pending on this recycled view, so an earlier
            // item's picture cannot land after the image is emptied.
            helper?.getView<ImageView>(R.id.iv_good_pic)?.let {
                Glide.with(context).clear(it)
                it.setImageDrawable(null)
            }
        }
        val tvGoodName = helper?.getView<TextView>(R.id.tv_good_name)
        if (item.isDoubleCommission == true) {
            // The text is replaced by the icon span, and then a space and the name are appended,
            // so the icon leads the title.
            tvGoodName?.text = LightSpanString.getImageString(
                context, "double", R
                    .drawable.ic_yongjinfanbei
            )
            tvGoodName?.append(" ")
            tvGoodName?.append(item.itemName)
        } else {
            tvGoodName?.text = item.itemName
        }
        val tvGoodPrice = helper?.getView<TextView>(R.id.tv_good_price)
        tvGoodPrice?.text = "￥"
        tvGoodPrice?.append(
            LightSpanString.getTextSizeString(
                TextFormat.formatDoubleTwoDecimal((item.retailPrice) / 100),
                18f
            )
        )

        // The label is hidden when it is empty or equals 全部, so only a specific sort name is
        // shown.
        if (item.sortTitleName!!.isNotEmpty() && item.sortTitleName != "全部") {
            helper?.setGone(R.id.tv_sort_name, true)
            helper?.setText(R.id.tv_sort_name, item.sortTitleName)
        } else {
            helper?.setGone(R.id.tv_sort_name, false)
        }
    }
}
