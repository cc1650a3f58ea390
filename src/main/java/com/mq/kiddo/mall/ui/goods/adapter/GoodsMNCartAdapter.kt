/*
 * Binds each MNCartEntity to an item_cart_bag row showing the first SKU's image, specification
 * values, price, optional platform subsidy and the entry's quantity. Plus and minus taps are only
 * forwarded, with the row's layout position, to onMNCartItemClickListener, so quantities are never
 * changed here. The needJump and needShowSubsidy flags are read on every bind.
 */
package com.mq.kiddo.mall.ui.goods.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.goods.bean.MNCartEntity
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.LightSpanString
import com.mq.kiddo.mall.utils.TextFormat
import com.mq.kiddo.mall.utils.clickWithTrigger
import com.mq.kiddo.mall.widget.ImageTextView

/**
 * needJump gates opening goods detail on a row tap, and needShowSubsidy gates the subsidy label.
 */
class GoodsMNCartAdapter(
    context: Context,
    data: MutableList<MNCartEntity>,
    var needJump: Boolean = true,
    var needShowSubsidy: Boolean = false
) : BaseQuickAdapter<MNCartEntity, BaseViewHolder>(R.layout.item_cart_bag, data) {

    var mContext: Context = context
    /**
     * When null, taps do nothing except the row refresh on minus.
     */
    var onMNCartItemClickListener: OnMNCartItemClickListener? = null
    /**
     * A row whose itemDTO is null gets nothing set, so its views keep their previous content.
     */
    public override fun convert(holder: BaseViewHolder, item: MNCartEntity) {
        val itemDTO = item.itemDTO
        if (itemDTO != null) {
            // The path is empty when there is no SKU or the first SKU has no resources;
            // bg_default_goods is passed as the placeholder.
            val url =
                if (itemDTO.skuDTOS.size > 0 && itemDTO.skuDTOS[0].resourceDTOS.size > 0) itemDTO.skuDTOS[0].resourceDTOS[0].path else ""
            GlideImageLoader.displayCenterRoundCornerImage(
                mContext,
                url,
                6,
                R.drawable.bg_default_goods,
                holder.getView(R.id.icon)
            )
            holder.setText(R.id.tv_title, itemDTO.itemName)
            if (itemDTO.isNew)
                holder.getView<ImageTextView>(R.id.tv_title).insertDrawable(R.drawable.ic_newly_tab)
            if (itemDTO.skuDTOS.isNotEmpty()) {
                val specificationDTOS = itemDTO.skuDTOS[0].specificationDTOS
                // Joins the first SKU's specification values with ", ", e.g. Red and M give "Red,
                // M"; an empty list gives an empty string.
                val buffer = StringBuffer("")
                for (i in specificationDTOS.indices) {
                    buffer.append(specificationDTOS[i].specificationValue)
                    if (i < specificationDTOS.size - 1) {
                        buffer.append(", ")
                    }
                }
                holder.setText(R.id.tv_cart_sku, buffer.toString())
                //商品价格
                val goodsPrice = holder.getView<TextView>(R.id.tv_cart_price)

                // Member users see memberPrice only when it is positive, otherwise salePrice;
                // either is divided by 100, so 1990.0 becomes 19.9 before formatting.
                if (KiddoApplication.isMemberUser() && itemDTO.skuDTOS[0].memberPrice > 0.0) {//会员用户
                    // Clearing first stops appends from stacking onto a recycled view's old price.
                    goodsPrice.text = ""
                    goodsPrice.append(LightSpanString.getTextSizeString("￥", 12F))
                    goodsPrice.append(
                        TextFormat.formatDoubleMaxTwoDecimal(
                            itemDTO.skuDTOS[0].memberPrice / 100
                        )
                    )

                } else {//非会员用户
                    goodsPrice.text = ""
                    goodsPrice.append(LightSpanString.getTextSizeString("￥", 12F))
                    goodsPrice.append(
                        TextFormat.formatDoubleMaxTwoDecimal(
                            itemDTO.skuDTOS[0].salePrice / 100
                        )
                    )
                }

                //平台补贴
                if (needShowSubsidy && itemDTO.skuDTOS[0].platformSubsidy != 0.00) {
                    // Shown only when needShowSubsidy is on and platformSubsidy is nonzero; the
                    // amount is also divided by 100.
                    holder.setGone(R.id.tv_platform_subsidy, true)
                    holder.setText(
                        R.id.tv_platform_subsidy,
                        "平台补贴￥" + TextFormat.formatDoubleTwoDecimal(itemDTO.skuDTOS[0].platformSubsidy / 100)
                    )
                } else {
                    holder.setGone(R.id.tv_platform_subsidy, false)
                }
            }
            // Click handlers read holder.layoutPosition at tap time, so they report the row's
            // current position.
            holder.setText(R.id.tv_cart_num, item.quantity.toString())
            holder.getView<ImageView>(R.id.iv_add).clickWithTrigger {
                onMNCartItemClickListener?.onPlusClick(item, holder.layoutPosition)
            }

            // The row is refreshed before the listener hears of the minus tap.
            holder.getView<ImageView>(R.id.iv_remove).clickWithTrigger {
                notifyItemChanged(holder.layoutPosition)
                onMNCartItemClickListener?.onMinusClick(item, holder.layoutPosition)
            }
            holder.getView<LinearLayout>(R.id.ll_cart_bag_item_base).clickWithTrigger {
                if (needJump) {
                    GoodsDetailActivity.open(
                        mContext,
                        itemDTO.id,
                        itemDTO.itemName,
                        "任选购物袋弹窗进入",
                        ""
                    )
                }
            }
        }
    }

    /**
     * Receives plus and minus taps with the entry and its layout position.
     */
    interface OnMNCartItemClickListener {
        fun onPlusClick(item: MNCartEntity, position: Int)
        fun onMinusClick(item: MNCartEntity, position: Int)
    }
}
