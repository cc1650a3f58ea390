/*
 * Fills a gift dialog's list with rows inflated from one row layout into selectContainer. It adds
 * one row per gift item, then a gold-coin row and a points row when those values are set, then one
 * row per coupon name. The close icon and the submit button both only dismiss the dialog. The
 * height of the outer container is then chosen from the number of rows.
 */
package com.mq.kiddo.mall.ui.zunxiang.activity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.zunxiang.bean.Gift
import com.mq.kiddo.mall.utils.AppUtils

import app.dialog.BaseConvertDialog
import app.dialog.ConvertViewItem
import app.dialog.ViewHolder

private class ShowGiftItemDialog(
    private val gift: Gift,
    private val activity: TakeDetailActivity
) : ConvertViewItem() {
    override fun convertView(holder: ViewHolder?, dialog: BaseConvertDialog?) {
        holder?.setClickListener(R.id.iv_delete) {
            dialog?.dismiss()
        }
        holder?.setClickListener(R.id.btn_submit) {
            dialog?.dismiss()
        }
        val selectContainer = holder?.findView<LinearLayout>(R.id.selectContainer)
        val selectContainerOut = holder?.findView<LinearLayout>(R.id.container_out)
        // Only item rows set the spec and amount views; the coin, points and coupon rows set just
        // the name and the image.
        gift.giftItemList?.forEach {
            val inflate =
                LayoutInflater.from(activity)
                    .inflate(R.layout.item_zun_xiang_gift_dialog, null)
            val iv_gift = inflate.findViewById<ImageView>(R.id.iv_gift)
            val tv_name_dialog = inflate.findViewById<TextView>(R.id.tv_name_dialog)
            val tv_spec_dialog = inflate.findViewById<TextView>(R.id.tv_spec_dialog)
            val tv_amount_dialog = inflate.findViewById<TextView>(R.id.tv_amount_dialog)
            tv_name_dialog.text = it.itemName
            tv_spec_dialog.visibility = View.VISIBLE
            // The specification is a JSON object; its values are shown comma-separated
            it.skuSpecification?.let {
                // An empty specification leaves the spec view visible with whatever text the
                // layout gives it.
                if (it.isNotEmpty()) {
                    var s = java.lang.StringBuffer()
                    try {
                        // Gson parses the JSON into a HashMap, and toList turns it into key/value
                        // pairs. Each value is cast to String, with a comma after every value but
                        // the last. For example, two entries with values red and M give red,M, in
                        // the map's iteration order rather than the JSON order.
                        Gson().fromJson(it ?: "", HashMap::class.java).toList().let {
                            it.forEachIndexed { index, pair ->
                                s.append(if (index == it.size - 1) pair.second as String?
                                else pair.second as String? + ",")
                            }
                        }
                    } catch (e: Exception) {
                    }
                    // If parsing or a cast throws, the exception is swallowed, and s keeps only
                    // the values appended before the failure, which may be none.
                    tv_spec_dialog?.text = s
                }
            }
            tv_amount_dialog.visibility = View.VISIBLE
            // Quantity is shown with an x prefix, so num 3 displays as x3.
            tv_amount_dialog.text = "x" + it.num
            Glide.with(activity).load(it.resourcePath).into(iv_gift)
            selectContainer?.addView(inflate)
        }
        // The coin amount is followed by the coin label, so 50 displays as 50金币, with a fixed coin
        // icon.
        if (gift.goldCoin != null) {
            val inflate =
                LayoutInflater.from(activity)
                    .inflate(R.layout.item_zun_xiang_gift_dialog, null)
            val iv_gift = inflate.findViewById<ImageView>(R.id.iv_gift)
            val tv_name_dialog = inflate.findViewById<TextView>(R.id.tv_name_dialog)
            tv_name_dialog.text = gift.goldCoin.toString() + "金币"
            Glide.with(activity).load(R.drawable.ic_zunxiang_jinbi)
                .into(iv_gift)
            selectContainer?.addView(inflate)
        }
        if (gift.score != null) {
            val inflate =
                LayoutInflater.from(activity)
                    .inflate(R.layout.item_zun_xiang_gift_dialog, null)
            val iv_gift = inflate.findViewById<ImageView>(R.id.iv_gift)
            val tv_name_dialog = inflate.findViewById<TextView>(R.id.tv_name_dialog)
            tv_name_dialog.text = gift.score.toString() + "积分"
            Glide.with(activity).load(R.drawable.ic_zunxiang_jifen)
                .into(iv_gift)
            selectContainer?.addView(inflate)
        }
        // Each coupon name gets its own row, shown through toString with a fixed coupon icon.
        gift.couponNameList?.forEach {
            val inflate =
                LayoutInflater.from(activity)
                    .inflate(R.layout.item_zun_xiang_gift_dialog, null)
            val iv_gift = inflate.findViewById<ImageView>(R.id.iv_gift)
            val tv_name_dialog = inflate.findViewById<TextView>(R.id.tv_name_dialog)
            tv_name_dialog.text = it.toString()
            Glide.with(activity).load(R.drawable.ic_zunxiang_youhui)
                .into(iv_gift)
            selectContainer?.addView(inflate)
        }
        // Taller dialog when more than two gift rows are listed
        if (selectContainer?.getChildCount() ?: 0 > 2) {
            val params: ViewGroup.LayoutParams? =
                selectContainerOut?.getLayoutParams()
            params?.height = AppUtils.dip2px(460f)
            selectContainerOut?.setLayoutParams(params)
        } else {
            val params: ViewGroup.LayoutParams? =
                selectContainerOut?.getLayoutParams()
            params?.height = AppUtils.dip2px(270f)
            selectContainerOut?.setLayoutParams(params)
        }
    }
}
