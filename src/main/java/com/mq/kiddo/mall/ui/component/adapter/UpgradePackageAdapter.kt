/*
 * Binds each upgrade-package card: its icon, title, current price, struck-through original price,
 * a horizontal list of its goods and a buy button. Icon taps navigate using the item's jump
 * fields, and buy taps are passed to mClickListener. Each bind builds a fresh nested adapter, so
 * the goods list always matches the bound item.
 */
package com.mq.kiddo.mall.ui.component.adapter

import android.graphics.Paint
import android.net.Uri
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.component.bean.UpgradePackageBean
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.LightSpanString
import com.mq.kiddo.mall.utils.TextFormat
import com.mq.kiddo.mall.utils.toNextPage

/**
 *会员头 选择商品 adapter
 */
class UpgradePackageAdapter(data: MutableList<UpgradePackageBean>) : BaseQuickAdapter<UpgradePackageBean, BaseViewHolder>(R.layout.item_member_upgrade_package, data) {

    /**
     * While this is null, buy taps are ignored.
     */
    var mClickListener: OnClickListener?=null

    override fun convert(helper: BaseViewHolder, item: UpgradePackageBean) {
        item.let {
            // An empty imageUrl clears the icon instead of loading.
            if( it.imageUrl.isNotEmpty()){
                helper.getView<SimpleDraweeView>(R.id.iv_package_icon).setImageURI(Uri.parse(GlideImageLoader.getWebpUrl(it.imageUrl)))
            } else {
                helper.getView<SimpleDraweeView>(R.id.iv_package_icon).setImageURI(null as Uri?)
            }
            helper.getView<SimpleDraweeView>(R.id.iv_package_icon).setOnClickListener {
                // A null jumpType or jumpParameter is sent as an empty string.
                mContext.toNextPage(item.jumpType?:"",item.jumpParameter?:"")
            }
            helper.getView<TextView>(R.id.tv_package_title).text   = it.name
            helper.getView<TextView>(R.id.tv_price).apply {
                // Clearing the text first stops appended spans from piling up on a recycled view.
                text = ""
                append("￥")
                append(LightSpanString.getTextSizeString(TextFormat.formatDoubleMaxTwoDecimal(it.price/100), 20f))
            }
            helper.getView<TextView>(R.id.tv_price_gray).apply {
                text = ""
                // This replaces all paint flags, leaving only strike-through and anti-aliasing.
                paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                append("￥")
                append(LightSpanString.getTextSizeString(TextFormat.formatDoubleMaxTwoDecimal(it.originalPrice/100), 12f))
            }
            helper.getView<RecyclerView>(R.id.rv_goods).apply {
                // Every bind sets a new layout manager and adapter, replacing those left from the
                // row this view showed before.
                layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
                adapter = PackageItemAdapter(it.upPackageItemDTOS)
            }
            helper.getView<TextView>(R.id.tv_goods_buy).setOnClickListener {
                mClickListener?.clickBuy(item)
            }


        }
    }


    /**
     * The host implements this; clickBuy receives the whole package bean.
     */
    interface OnClickListener {

        fun clickBuy(item:UpgradePackageBean)
    }

}
