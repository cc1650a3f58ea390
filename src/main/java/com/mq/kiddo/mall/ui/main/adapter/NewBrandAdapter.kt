/*
 * Binds brands to rows of the category-sort brand layout in the same way as BrandAdapter, but with
 * the ic_place_category placeholder. Here the letter text view itself is shown or hidden, not a
 * surrounding container.
 */
package com.mq.kiddo.mall.ui.main.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.main.repository.BrandDTOS

/**
 * 全部品牌列表适配器
 */
class NewBrandAdapter(val context: Context, brandList: MutableList<BrandDTOS>) :
        BaseQuickAdapter<BrandDTOS, BaseViewHolder>(
                R.layout.item_category_sort_brand,
                brandList
        ) {

    override fun convert(helper: BaseViewHolder, item: BrandDTOS) {
        helper.setText(R.id.tv_name_brand, item.name)
        helper.setText(R.id.tv_country_brand, item.country)
        helper.setText(R.id.tv_info_brand, item.info)
        Glide.with(context).load(item.pictureUrl).apply(
                RequestOptions().placeholder(
                        R.drawable
                                .ic_place_category
                )
        ).into(helper.getView<ImageView>(R.id.iv_pic_brand))
        // Only rows flagged isFirst show the letter, so each letter group has one header;
        // setGone(id, true) shows the view and false removes it from the layout.
        if (item.isFirst) {
            helper.setText(R.id.tv_letter_brand, item.firstLetter)
            helper.setGone(R.id.tv_letter_brand, true)
        } else {
            helper.setGone(R.id.tv_letter_brand, false)
        }
    }
}
