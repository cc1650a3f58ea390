/*
 * Binds each goods row: it chooses a cover image, shows or hides a platform-subsidy label, and
 * writes the retail price and the struck-through mark price. Money values come from itemDTO and
 * are divided by 100 before formatting. Every view is set again on each bind because holders are
 * reused. Row and cart-icon taps go to onMNItemClickListener, and only when itemDTO is non-null.
 */
package com.mq.kiddo.mall.ui.component.adapter

import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.component.bean.OptionUpdateGoodBean
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.LightSpanString
import com.mq.kiddo.mall.utils.TextFormat
import com.mq.kiddo.mall.utils.clickWithTrigger
import com.mq.kiddo.shape.ShapeConstraintLayout
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class OptionUpdateAdapter(data: MutableList<OptionUpdateGoodBean>) :
    BaseQuickAdapter<OptionUpdateGoodBean, BaseViewHolder>(
        R.layout.item_optional_update_good,
        data
    ) {
    /**
     * 监听器
     */
    var onMNItemClickListener: OnMNItemClickListener? = null

    override fun convert(
        holder: BaseViewHolder,
        item: OptionUpdateGoodBean
    ) {

        // The cover path is used when it is non-empty, otherwise the first resourceDTOS entry. If
        // neither exists, Glide receives an empty string.
        var url = ""
        if (item.itemDTO?.coverResourceDTO != null && !TextUtils.isEmpty(item.itemDTO?.coverResourceDTO?.path)) {
            url = item.itemDTO?.coverResourceDTO?.path.toString()
        } else if (item.itemDTO != null && item.itemDTO?.resourceDTOS != null && item.itemDTO?.resourceDTOS?.isNotEmpty() == true) {
            url = item.itemDTO?.resourceDTOS!!.get(0).path
        }
        // Only an exact 0.0 subsidy hides the label. A null itemDTO fails this test and reaches
        // the else branch, where missing amounts become 0.0.
        if (item.itemDTO?.minPlatformSubsidy == 0.0) {
            holder.setGone(R.id.tv_platform_subsidy, false)
        } else {
            holder.setGone(R.id.tv_platform_subsidy, true)
            // Equal min and max show a single amount. Otherwise the minimum is shown with 起
            // appended; for example, min 500 and max 1500 format 5.0 and add 起.
            var subsidyText = if (item.itemDTO?.minPlatformSubsidy == item.itemDTO?.maxPlatformSubsidy) {
                StringBuilder("平台补贴￥").append(TextFormat.formatDoubleTwoDecimal(
                    (item.itemDTO?.minPlatformSubsidy
                        ?: 0.0) / 100))
            } else {
                StringBuilder("平台补贴￥").append(TextFormat.formatDoubleTwoDecimal(
                    (item.itemDTO?.minPlatformSubsidy
                        ?: 0.0) / 100)).append('起')
            }
            holder.setText(R.id.tv_platform_subsidy, subsidyText.toString())
        }
        Glide.with(mContext).load(url).apply(RequestOptions.bitmapTransform(RoundedCornersTransformation(AppUtils.dip2px(6f), 0))).into(
            holder.getView<ImageView>(R.id.iv_image),
        )
        holder.setText(R.id.tv_name, item.itemDTO?.itemName)
        holder.getView<TextView>(R.id.tv_price).apply {
            // Assigning text first resets whatever the recycled view showed, so the appended span
            // cannot pile up; for example, retailPrice 1999 becomes 19.99 before formatting.
            this.text = "￥"
            this.append(LightSpanString.getTextSizeString(
                TextFormat.formatDoubleTwoDecimal((item.itemDTO?.retailPrice
                    ?: 0.0) / 100), 20f))
        }
        holder.getView<TextView>(R.id.tv_price_gray).apply {
            this.text = "￥"
            this.append(LightSpanString.getTextSizeString(
                TextFormat.formatDoubleTwoDecimal((item.itemDTO?.markPrice
                    ?: 0.0) / 100), 12f))
            // Assigning flags replaces any earlier paint flags with strike-through plus
            // anti-aliasing.
            paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            // INVISIBLE, unlike GONE, keeps this view's space in the layout when markPrice is zero
            // or missing.
            visibility =
                if ((item.itemDTO?.markPrice ?: 0.0) != 0.0) View.VISIBLE else View.INVISIBLE
        }
        holder.getView<ShapeConstraintLayout>(R.id.layout_item).clickWithTrigger {
            // The !! below depends on this check, so a null itemDTO makes the tap do nothing.
            if (item.itemDTO != null) {
                onMNItemClickListener?.onItemDetailClick(item.itemDTO!!)

            }

        }
        holder.getView<ImageView>(R.id.iv_add_cart_bag).clickWithTrigger {
            if (item.itemDTO != null) {
                onMNItemClickListener?.onItemAddBagClick(item.itemDTO!!)

            }

        }
    }

    /**
     * The host implements this and assigns it to onMNItemClickListener. Both callbacks receive the
     * tapped row's itemDTO.
     */
    interface OnMNItemClickListener {

        /**
         * 查看详情
         */
        fun onItemDetailClick(goodsEntity: GoodsEntity)

        /**
         * 加入购物袋
         */
        fun onItemAddBagClick(goodsEntity: GoodsEntity)
    }


}
