/*
 * Lays out the booth images of a theme component at the width given to the constructor and opens
 * each booth's target on tap. mPageId, mPageName and mComponentName are used only in the click
 * report.
 */
package com.mq.kiddo.mall.ui.main.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.main.bean.SubData
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.UmengUtils
import com.mq.kiddo.mall.utils.toNextPage

/**
 * 主题布局-展位的Adapter
 */
class ThemeBoothAdapter(data: ArrayList<SubData>,
                        private var width: Int,
                        var mPageId: String,
                        var mPageName: String,
                        var mComponentName: String
) : BaseQuickAdapter<SubData, BaseViewHolder>(R.layout.item_themo_booth, data) {

    override fun convert(helper: BaseViewHolder, item: SubData) {
        helper.getView<TextView>(R.id.tv_theme_booth_base).width = width
        val imageView = helper.getView<ImageView>(R.id.iv_theme_booth)
        // The height is capped at three times the width: with a width of 300, an imgHeight of 1200
        // becomes 900, while 500 stays 500.
        var realHeight = if (item.imgHeight.toInt() > width * 3) width * 3 else item.imgHeight.toInt()
        Glide.with(mContext)
                .load(GlideImageLoader.getWebpUrl(item.url))
                .override(width, realHeight)
                .into(imageView)

        // The click is reported through UmengUtils before navigation starts, and a null params is
        // passed on as an empty string.
        imageView.setOnClickListener {
            UmengUtils.clickThemeStand(
                    mContext,
                    mPageId,
                    mPageName,
                    mComponentName
            )
            mContext.toNextPage(item.type.toString(), item.params ?: "")
        }
    }

}
