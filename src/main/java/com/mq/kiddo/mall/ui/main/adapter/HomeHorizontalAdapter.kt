/*
 * Binds goods to cards in a horizontally scrolling home-page row. convert first sets margins from
 * the card's position. It then shows or hides the title and price block according to titleRadio,
 * and after that sets the pre-sale badge, the goods picture and the corner tag. String flags are
 * compared against "1", so any other value, including null, counts as off.
 */
package com.mq.kiddo.mall.ui.main.adapter

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.LightSpanString
import com.mq.kiddo.mall.utils.TextFormat
import com.mq.kiddo.mall.widget.ImageTextView

class HomeHorizontalAdapter(private val context: Context, data: MutableList<GoodsEntity>) :
    BaseQuickAdapter<GoodsEntity, BaseViewHolder>(R.layout.item_home_horizontal, data) {
    /**
     * While this is null, a tap on the cart button does nothing.
     */
    var onCartClickListener: OnCartClickListener? = null

    interface OnCartClickListener {
        fun onCartClick(item: GoodsEntity)
    }

    override fun convert(holder: BaseViewHolder, item: GoodsEntity) {
        (holder.itemView.layoutParams as RecyclerView.LayoutParams).run {
            // Every card gets 10dp on the left, and only the last also gets 10dp on the right.
            // With three cards, positions 0 and 1 have a right margin of 0 and position 2 has
            // 10dp, giving equal gaps and matching outer edges.
            if (holder.layoutPosition < data.size - 1) {
                leftMargin = AppUtils.dp2px(context, 10f)
                rightMargin = AppUtils.dp2px(context, 0f)
            } else {
                leftMargin = AppUtils.dp2px(context, 10f)
                rightMargin = AppUtils.dp2px(context, 10f)
            }
            // Reassigning the params makes the view lay itself out again with the changed margins.
            holder.itemView.layoutParams = this

        }

        //商品名称
        if ("1" == item.titleRadio) {
            holder.getView<TextView>(R.id.tv_goods_title).visibility = View.VISIBLE
            holder.getView<LinearLayout>(R.id.layout_price).visibility = View.VISIBLE

            // Double commission takes priority: such goods get the commission icon and never the
            // new-item icon, even if isNew is set.
            if (item.isDoubleCommission == true) {
                holder.getView<ImageTextView>(R.id.tv_goods_title).text = item.itemName
                holder.getView<ImageTextView>(R.id.tv_goods_title).insertDrawable(R.drawable.ic_yongjinfanbei)
            } else {
                holder.getView<ImageTextView>(R.id.tv_goods_title).text = item.itemName
                if (item.isNew) {
                    holder.getView<ImageTextView>(R.id.tv_goods_title).insertDrawable(R.drawable.ic_newly_tab)
                }
            }
            //商品销售价格
            val salePrice = if (KiddoApplication.isMemberUser() && item.memberPrice > 0) {
                item.memberPrice
            }else{
                item.retailPrice
            }
            // Splitting on the dot lets the integer part keep the normal size while the ￥ and the
            // fraction use 9sp. For example, "129.9" gives ["129", "9"]. A string with no dot has
            // no second part, so only the ￥ and the integer are appended.
            val price = TextFormat.formatDoubleMaxTwoDecimal(salePrice / 100).split(".")
            holder.getView<TextView>(R.id.tv_price_saled).run {
                text = ""
                append(LightSpanString.getTextSizeString("￥", 9f))
                append(price[0])
                if (price.size > 1) {
                    append(LightSpanString.getTextSizeString(".${price[1]}", 9f))
                }
            }
            //商品市场价格
            if ("1" == item.markPriceRadio) {
                //是否显示
                if ("1" == item.isMarkPrice) {
                    // INVISIBLE hides the market price but keeps its space in the layout.
                    holder.getView<TextView>(R.id.tv_price_market).visibility =
                        View.VISIBLE
                } else {
                    holder.getView<TextView>(R.id.tv_price_market).visibility =
                        View.INVISIBLE
                }
                holder.getView<TextView>(R.id.tv_price_market).run {
                    // OR-ing the flag keeps the other paint flags and changes nothing when a
                    // recycled view already has it.
                    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    text = ""
                    append(LightSpanString.getTextSizeString("￥", 7f))
                    append(TextFormat.formatDoubleMaxTwoDecimal(item.markPrice / 100))
                }
                // The add-cart button can appear only when both markPriceRadio and buyBtn are "1".
                if ("1" == item.buyBtn) {
                    holder.getView<ImageView>(R.id.iv_add_cart).visibility = View.VISIBLE
                } else {
                    holder.getView<ImageView>(R.id.iv_add_cart).visibility = View.GONE
                }
            } else {
                holder.getView<TextView>(R.id.tv_price_market).visibility = View.INVISIBLE
                holder.getView<ImageView>(R.id.iv_add_cart).visibility = View.GONE
            }

        } else {
            holder.getView<TextView>(R.id.tv_goods_title).visibility = View.GONE
            holder.getView<LinearLayout>(R.id.layout_price).visibility = View.GONE
        }
        // The listener is replaced on every bind, so a tap reports the goods now bound and not
        // those from an earlier use of the view.
        holder.getView<ImageView>(R.id.iv_add_cart).setOnClickListener {
            onCartClickListener?.run {
                this.onCartClick(item)
            }
        }
        holder.getView<TextView>(R.id.tv_pre_sale).visibility =
            if ("1" == item.isPresale) View.VISIBLE else View.GONE

        //商品图
        var picUrl = ""
        // Prefers the cover image, then the first gallery image; when neither gives a path, no
        // load is started and the image is cleared.
        if (item.coverResourceDTO != null && !TextUtils.isEmpty(item.coverResourceDTO!!.path)) {
            picUrl = item.coverResourceDTO!!.path!!
        } else if (item.resourceDTOS.size > 0) {
            picUrl = item.resourceDTOS[0]?.path ?: ""
        }
        if (picUrl.isNotEmpty())
            GlideImageLoader.displayImageRoundCorner(
                context,
                GlideImageLoader.getWebpUrl(picUrl),
                holder.getView(R.id.iv_goods_pic),
                6, true, true,
                false,
                false
            )
        else
            holder.getView<ImageView>(R.id.iv_goods_pic).setImageDrawable(null)

        if (!TextUtils.isEmpty(item.tagUrl)) {
            GlideImageLoader.displayImageRoundCorner(
                context,
                GlideImageLoader.getWebpUrl(item.tagUrl),
                holder.getView(R.id.mivCorner),
                6,
                true,
                false,
                false,
                true
            )
            holder.getView<ImageView>(R.id.mivCorner).visibility = View.VISIBLE
        } else {
            holder.getView<ImageView>(R.id.mivCorner).visibility = View.GONE
        }

    }

}
