/*
 * Fills each row of a goods-choice list from an MNCartEntity. It shows the first SKU image, the
 * item name, the SKU spec values parsed from a JSON string, and the quantity with minus and plus
 * buttons. Taps on detail, plus and minus go to onMNItemClickListener, and are ignored while it is
 * null.
 */
package com.mq.kiddo.mall.ui.zunxiang.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.bean.MNCartEntity
import com.mq.kiddo.mall.utils.clickWithTrigger

class ChooseGoodAdapter(data: MutableList<MNCartEntity>) :
    BaseQuickAdapter<MNCartEntity, BaseViewHolder>(R.layout.item_zunxiang_choose_good, data) {

    public override fun convert(holder: BaseViewHolder, item: MNCartEntity) {
        var url = ""
        // The image URL comes from the first resource of skuDTO, and only when skuDTO exists and
        // has at least one resource.
        if (item.skuDTO != null && !item.skuDTO!!.resourceDTOS.isNullOrEmpty()) {
            url = item.skuDTO!!.resourceDTOS!![0].path
        }
        Glide.with(mContext).load(url).into(holder.getView<ImageView>(R.id.item_goods_img))
        holder.setText(R.id.item_goods_title, item.itemName)
        holder.getView<View>(R.id.tv_go_good).clickWithTrigger {
            onMNItemClickListener?.onGoGoodDetailClick(item)
        }
        //sku属性
        val textView: TextView = holder.getView(R.id.tv_spec)
        // Cleared first because the holder is recycled and the spec text is added with append, so
        // an old row's specs would otherwise build up.
        textView.text = ""
        if (!item.skuDTO?.specification.isNullOrEmpty()) {
            // Parsed into a HashMap, so values come out in hash order rather than JSON order, and
            // each value must be a String or the cast below throws.
            val map = Gson().fromJson(
                item.skuDTO?.specification,
                HashMap::class.java
            )
            val lst: List<Pair<*, *>> = map.toList()
            val sb = StringBuffer()
            for (i in lst.indices) {
                // Values are joined by single spaces with no trailing space, so two values red and
                // L become "red L", shown as " red L".
                sb.append(if (i == lst.size - 1) lst[i].second as String else lst[i].second as String + " ")
            }
            textView.append(" $sb")
        }

        val addView = holder.getView<ImageView>(R.id.iv_add)
        val removeView = holder.getView<ImageView>(R.id.iv_remove)
        holder.getView<TextView>(R.id.tv_item_number).text = item.quantity.toString()

        // At quantity 0 the minus button is greyed and disabled, so onItemMinus cannot fire, while
        // plus stays enabled.
        if (item.quantity == 0) {
            Glide.with(mContext).load(R.drawable.ic_zunxiang_minus_gray).into(removeView)
            removeView.isEnabled = false
        } else {
            Glide.with(mContext).load(R.drawable.ic_zunxiang_minus_black).into(removeView)
            removeView.isEnabled = true
        }

        // Handlers are reattached on every bind so each closure holds the item now bound to this
        // recycled view.
        holder.getView<View>(R.id.iv_add).clickWithTrigger {
            onMNItemClickListener?.onItemPlus(item)
        }
        holder.getView<View>(R.id.iv_remove).clickWithTrigger {
            onMNItemClickListener?.onItemMinus(item)
        }
    }

    var onMNItemClickListener: OnMNItemClickListener? = null

    interface OnMNItemClickListener {
        fun onGoGoodDetailClick(bean: MNCartEntity)
        fun onItemPlus(bean: MNCartEntity)
        fun onItemMinus(bean: MNCartEntity)
    }

}
