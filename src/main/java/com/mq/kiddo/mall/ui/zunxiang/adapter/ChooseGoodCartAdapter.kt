/*
 * Fills cart-bag rows from MNCartEntity, and only for entries whose itemDTO is set. Image, spec
 * text, price and subsidy all come from the first SKU of itemDTO. The member price is shown when
 * the user is a member and that price is positive, otherwise the sale price. Plus and minus taps
 * go to onMNCartItemClickListener with the row's layout position. A tap on the row body opens the
 * goods detail screen only when needJump is true.
 */
package com.mq.kiddo.mall.ui.zunxiang.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.goods.bean.MNCartEntity
import com.mq.kiddo.mall.ui.goods.bean.SkuSpecificationDTO
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.LightSpanString
import com.mq.kiddo.mall.utils.TextFormat
import com.mq.kiddo.mall.utils.clickWithTrigger
import com.mq.kiddo.mall.widget.ImageTextView

class ChooseGoodCartAdapter(
    context: Context, data: List<MNCartEntity>,
    var needJump: Boolean = true,
    var needShowSubsidy: Boolean = false
) :
    BaseQuickAdapter<MNCartEntity, BaseViewHolder>(R.layout.item_cart_bag, data) {
    /**
     * Set from the constructor argument in init. Used for image loading and for opening the detail
     * screen.
     */
    var mContext: Context

    init {
        mContext = context
    }

    public override fun convert(holder: BaseViewHolder, item: MNCartEntity) {
        // When itemDTO is null nothing is bound, so a recycled view keeps whatever the previous
        // row showed.
        if (item.itemDTO != null) {
            var url = ""
            // The image needs both a first SKU and a first resource on it, and the URL stays empty
            // otherwise.
            if (item.itemDTO!!.skuDTOS
                    .size > 0 && item.itemDTO!!.skuDTOS.get(0).resourceDTOS.size > 0
            ) {
                url = item.itemDTO!!.skuDTOS.get(0).resourceDTOS.get(0).path
            }
            GlideImageLoader.displayCenterRoundCornerImage(
                mContext,
                url,
                6,
                R.drawable.bg_default_goods,
                holder.getView(R.id.icon)
            )
            holder.setText(R.id.tv_title, item.itemDTO!!.itemName)
            // The badge drawable is inserted only for new items, and no branch here removes it.
            if (item.itemDTO!!.isNew) {
                (holder.getView(R.id.tv_title) as ImageTextView).insertDrawable(R.drawable.ic_newly_tab)
            }
            // Spec text, price and subsidy are set only when there is at least one SKU.
            if (item.itemDTO!!.skuDTOS.size > 0) {
                // specificationValue entries are joined with ", ", so red and L give "red, L".
                val skuSpecificationDTOlist: List<SkuSpecificationDTO> =
                    item.itemDTO!!.skuDTOS.get(0).specificationDTOS as List<SkuSpecificationDTO>
                val tempBuffer = StringBuffer("")
                for (i in skuSpecificationDTOlist.indices) {
                    tempBuffer.append(skuSpecificationDTOlist[i].specificationValue)
                    if (i < skuSpecificationDTOlist.size - 1) {
                        tempBuffer.append(", ")
                    }
                }
                holder.setText(R.id.tv_cart_sku, tempBuffer.toString())
                val priceTextView = holder.getView<TextView>(R.id.tv_cart_price)
                // Both branches clear the text and add a 12f-sized ￥ first. The branch's last
                // expression becomes price: memberPrice when the user is a member and memberPrice
                // > 0, otherwise salePrice.
                val price = if (KiddoApplication.isMemberUser() && item.itemDTO!!.skuDTOS
                        .get(0).memberPrice > 0
                ) {
                    priceTextView.text = ""
                    priceTextView.append(LightSpanString.getTextSizeString("￥", 12f))
                    item.itemDTO!!.skuDTOS
                        .get(0).memberPrice
                } else {
                    priceTextView.text = ""
                    priceTextView.append(LightSpanString.getTextSizeString("￥", 12f))
                    item.itemDTO!!.skuDTOS
                        .get(0).salePrice
                }
                // The stored price is divided by 100 before formatting, so it is kept in
                // hundredths of the shown amount.
                priceTextView.append(TextFormat.formatDoubleMaxTwoDecimal(price / 100))

                // Here setGone is passed true to show the label and false to hide it. The label
                // appears only when needShowSubsidy is on and the first SKU's platformSubsidy is
                // nonzero, also divided by 100.
                if (needShowSubsidy
                    && item.itemDTO!!.skuDTOS
                        .get(0).platformSubsidy != 0.0
                ) {
                    holder.setGone(R.id.tv_platform_subsidy, true)
                    holder.setText(
                        R.id.tv_platform_subsidy,
                        "平台补贴￥" + TextFormat.formatDoubleTwoDecimal(
                            item.itemDTO!!
                                .skuDTOS.get(0).platformSubsidy / 100
                        )
                    )
                } else {
                    holder.setGone(R.id.tv_platform_subsidy, false)
                }
            }
            holder.setText(R.id.tv_cart_num, item.quantity.toString())
            val addView = holder.getView<View>(R.id.iv_add)
            // layoutPosition is read when the tap happens rather than at bind time, so it follows
            // later inserts or removals.
            addView.clickWithTrigger {
                if (onMNCartItemClickListener != null) {
                    onMNCartItemClickListener?.onPlusClick(item, holder.layoutPosition)
                }
            }
            val removeView = holder.getView<View>(R.id.iv_remove)
            removeView.clickWithTrigger {
                if (onMNCartItemClickListener != null) {
                    onMNCartItemClickListener?.onMinusClick(item, holder.layoutPosition)
                }
            }
            val llCartBagItemBase = holder.getView<View>(R.id.ll_cart_bag_item_base)
            llCartBagItemBase.clickWithTrigger {
                // With needJump false a row tap does nothing. Otherwise the item id, name and a
                // fixed source label go to GoodsDetailActivity.open.
                if (needJump) {
                    GoodsDetailActivity.open(
                        mContext, item.itemDTO!!.id, item.itemDTO!!.itemName,
                        "任选购物袋弹窗进入", ""
                    )
                }
            }
        }

    }

    /**
     * While null, plus and minus taps are ignored.
     */
    var onMNCartItemClickListener: OnMNCartItemClickListener? = null

    interface OnMNCartItemClickListener {
        fun onPlusClick(bean: MNCartEntity, position: Int)
        fun onMinusClick(bean: MNCartEntity, position: Int)
    }
}
