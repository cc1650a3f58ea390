/*
 * Builds the whole icon grid in code as a single pager page. The caller's rows become horizontal
 * layouts of equal-weight cells, each with an optional icon and title. Background colours follow
 * type and icon size follows iconHeight. Each cell's tap is reported as its flat index through the
 * listener set with setOnItemClickListener.
 */
package com.mq.kiddo.mall.ui.main.adapter

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.mq.kiddo.mall.ui.main.bean.SubData
import com.mq.kiddo.mall.utils.GlideImageLoader

/**
 * Icon navigation grid: one page holding the rows built by the caller, `columns` cells per row.
 * type: 0 no colours, 1 nav and sub-nav colours, 2 nav colour only, 3 sub-nav colour only.
 * The click listener gets the index in the flat list (row * columns + column).
 */
class HomeDataGridViewAdapter(
    private val context: Context,
    private val datas: List<List<SubData>>,
    private val fontColor: String,
    private val format: DecodeFormat,
    private val iconShow: Boolean,
    private val iconHeight: String,
    private val textShow: Boolean,
    private val type: Int,
    private val color: String?,
    private val subColor: String,
    private val columns: Int,
    private val customName: String?
) : PagerAdapter() {
    private var onItemClickListener: ((Int) -> Unit)? = null

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        onItemClickListener = listener
    }

    /**
     * All rows share one page, so instantiateItem runs only for position 0; an empty list gives no
     * page at all.
     */
    override fun getCount(): Int = if (datas.isEmpty()) 0 else 1

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, and the
        // same holds for subColor and fontColor below.
        if ((type == 1 || type == 2) && !color.isNullOrEmpty()) page.setBackgroundColor(Color.parseColor(color))
        // iconHeight is parsed as a float, truncated and used as pixels. For example, "24.5" gives
        // 24 and a row height of 24 * 3 / 2 = 36. Non-numeric text throws NumberFormatException.
        val iconPx = iconHeight.toFloat().toInt()
        val rowHeight = iconPx * 3 / 2
        datas.forEachIndexed { rowIndex, row ->
            val rowLayout = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                // Setting weightSum to columns keeps each cell at 1/columns of the width even in a
                // short row. For example, three items with columns 5 fill three fifths of the
                // width.
                weightSum = columns.toFloat()
            }
            row.forEachIndexed { columnIndex, item ->
                val cell = LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    gravity = Gravity.CENTER
                    if ((type == 1 || type == 3) && subColor.isNotEmpty()) setBackgroundColor(Color.parseColor(subColor))
                }
                if (iconShow) {
                    val icon = ImageView(context)
                    cell.addView(icon, LinearLayout.LayoutParams(iconPx, iconPx))
                    Glide.with(context).load(GlideImageLoader.getWebpUrl(item.url)).format(format).into(icon)
                }
                if (textShow) {
                    cell.addView(TextView(context).apply {
                        text = item.title
                        setTextColor(Color.parseColor(fontColor))
                        gravity = Gravity.CENTER
                    })
                }
                // The index uses columns, not the row's own length. For example, with columns 5,
                // row 1 column 2 gives 7.
                val flatIndex = rowIndex * columns + columnIndex
                cell.setOnClickListener { onItemClickListener?.invoke(flatIndex) }
                rowLayout.addView(cell, LinearLayout.LayoutParams(0, rowHeight, 1f))
            }
            page.addView(rowLayout, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight))
        }
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The object returned by instantiateItem is the page view itself, which isViewFromObject
        // compares by identity.
        container.removeView(`object` as View)
    }
}
