/*
 * Binds a row of attribute filter tabs whose width depends on how many tabs there are. A tab shows
 * the chosen value in blue when attrText is non-empty, otherwise the attribute name in black.
 * Clicking a tab marks it selected and turns its arrow up. It also rebinds every other tab, which
 * resets them, and reports the tab's id and name to onClickListener. setDataList must run before
 * the adapter is queried, because the list starts uninitialised.
 */
package com.mq.kiddo.mall.ui.goods.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.bean.AttributeValueBean
import com.mq.kiddo.mall.utils.Util

class AttributeValueAdapter(var context: Context) : RecyclerView.Adapter<AttributeValueAdapter.AttributeValueHolder>() {

    /**
     * lateinit, so getItemCount throws until setDataList has been called.
     */
    private lateinit var mutableList: ArrayList<AttributeValueBean>
    var onClickListener: OnClickListener? = null

    inner class AttributeValueHolder(view: View) : RecyclerView.ViewHolder(view) {
        var mLlBase: LinearLayout = view.findViewById(R.id.ll_attr_base)
        var mTvName: TextView = view.findViewById(R.id.tv_screen_name)
        var mIvArrow: ImageView = view.findViewById(R.id.iv_state_arrow)
    }

    override fun getItemCount(): Int {
        return mutableList.size
    }

    override fun onBindViewHolder(holder: AttributeValueHolder, position: Int) {
        val lp = holder.mLlBase.layoutParams as LinearLayout.LayoutParams
        // One or two tabs get 156dp with text capped at 100dp, three get 100dp capped at 60dp, and
        // four or more wrap their content capped at 70dp.
        when (itemCount) {
            1, 2 -> {
                lp.width = Util.dp2px(context, 156f)
                holder.mTvName.maxWidth = Util.dp2px(context, 100f)
            }
            3 -> {
                lp.width = Util.dp2px(context, 100f)
                holder.mTvName.maxWidth = Util.dp2px(context, 60f)
            }
            else -> {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
                holder.mTvName.maxWidth = Util.dp2px(context, 70f)
            }
        }
        // Cleared on every bind because views are recycled; only a click sets it to true.
        holder.mLlBase.isSelected = false
        holder.mLlBase.layoutParams = lp
        holder.mLlBase.setBackgroundResource(R.drawable.bg_screen_top)
        // A non-empty attrText means a value has been picked for this attribute.
        val isSelected = mutableList[position].attrText.isNotEmpty()
        if (isSelected) {
            holder.mTvName.text = mutableList[position].attrText
            holder.mTvName.setTextColor(ContextCompat.getColor(context, R.color.text_blue_33))
            holder.mIvArrow.setImageResource(R.drawable.ic_attr_arrow_down_blue)
        } else {
            holder.mTvName.text = mutableList[position].attrName
            holder.mTvName.setTextColor(ContextCompat.getColor(context, R.color.text_black))
            holder.mIvArrow.setImageResource(R.drawable.ic_attr_arrow_down_black)
        }
        // position is captured at bind time, so the list must not change without a rebind.
        holder.mLlBase.setOnClickListener {
            holder.mLlBase.isSelected = true
            val isSelectedNow = mutableList[position].attrText.isNotEmpty()
            if (isSelectedNow) {
                holder.mIvArrow.setImageResource(R.drawable.ic_attr_arrow_up_blue)
            } else {
                holder.mIvArrow.setImageResource(R.drawable.ic_attr_arrow_up_black)
            }
            // Rebinding every other row resets its selected state and down arrow. The clicked row
            // is skipped, so it stays the only selected tab with an up arrow.
            mutableList.forEachIndexed { index, _ ->
                if (index != position) {
                    notifyItemChanged(index)
                }
            }
            onClickListener?.onAttributeClick(
                mutableList[position].id,
                mutableList[position].attrName
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttributeValueHolder {
        val inflate =
            LayoutInflater.from(parent.context).inflate(R.layout.item_screen_top, parent, false)
        return AttributeValueHolder(inflate)
    }

    fun setDataList(data: List<AttributeValueBean>) {
        // Each call replaces the list with a fresh copy of data and rebinds everything.
        mutableList = ArrayList()
        mutableList.clear()
        mutableList.addAll(data)
        this.notifyDataSetChanged()
    }

    interface OnClickListener {
        fun onAttributeClick(id: String, attrName: String)
    }
}
