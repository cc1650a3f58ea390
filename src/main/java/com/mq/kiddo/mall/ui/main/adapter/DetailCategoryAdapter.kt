/*
 * Fills each third-level category cell with its title and picture, loading the picture through
 * Glide with ic_default_good as the placeholder.
 */
package com.mq.kiddo.mall.ui.main.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.main.repository.SubCategoryThree

class DetailCategoryAdapter(private val context: Context, data: MutableList<SubCategoryThree>) :
    BaseQuickAdapter<SubCategoryThree, BaseViewHolder>(
        R.layout
            .item_detail_category, data
    ) {

    /**
     * A null category entry leaves the title null and hands Glide a null model.
     */
    override fun convert(helper: BaseViewHolder?, three: SubCategoryThree?) {
        helper?.setText(R.id.tv_title, three?.title)
        Glide.with(context)
            .load(three?.pictureUrl)
            .apply(RequestOptions().placeholder(R.drawable.ic_default_good))
            .into(helper!!.getView<ImageView>(R.id.iv_pic))
    }

}
