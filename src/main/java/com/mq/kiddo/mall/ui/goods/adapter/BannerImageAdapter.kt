/*
 * Supplies ViewPager pages for a banner: one page per URL, plus an extra trailing page. For a
 * video URL the page shows a cover image and a play icon. For any other URL it loads the WebP form
 * of the URL into a SimpleDraweeView. Tapping a media page opens GoodsBannerDetailActivity with
 * the whole list and that index. The trailing page inflates layout_more_view and exposes its text
 * and arrow through slideText and arrowImage.
 */
package com.mq.kiddo.mall.ui.goods.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.facebook.drawee.view.SimpleDraweeView
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.activity.GoodsBannerDetailActivity
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.isVideo

class BannerImageAdapter(val mContext: Context, val list: ArrayList<String>) : PagerAdapter() {

    /**
     * Multiplies by screen density and adds 0.5 so that truncation rounds: 10dp at density 2.75
     * gives 27.5 + 0.5, which becomes 28.
     */
    fun dip2px(dpValue: Float): Int {
        val scale = mContext.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    override fun getCount(): Int {
        // One page more than URLs: 3 URLs give 4 pages, and index 3 is the trailing view.
        return list.size + 1
    }

    override fun isViewFromObject(view: View, o: Any): Boolean {
        return view == o
    }

    /**
     * Each page key is its own view, so removing that view destroys the page.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var item: View? = null
        if (position < list.size) {
            item = LayoutInflater.from(container.context)
                .inflate(R.layout.item_goods_detail_banner, container, false)
            val sdv = item.findViewById<SimpleDraweeView>(R.id.sdv_detail_banner)
            val ivPlay = item.findViewById<ImageView>(R.id.iv_play)
            if (list[position].isVideo()) {
                GlideImageLoader.loadCover(
                    mContext, 
                    list[position], 
                    sdv)
                ivPlay.visibility = View.VISIBLE
            } else {
                sdv.setImageURI(Uri.parse(GlideImageLoader.getWebpUrl(list[position])))
                ivPlay.visibility = View.GONE
            }
            item.setOnClickListener {
                GoodsBannerDetailActivity.open(mContext, list, position)
            }
        } else {
            item = LayoutInflater.from(container.context)
                .inflate(R.layout.layout_more_view, container, false)
            // Reassigned whenever the trailing page is created, so the fields point to the latest
            // instance.
            slideText = item.findViewById<View>(R.id.tv) as TextView
            arrowImage = item.findViewById<View>(R.id.iv) as ImageView
        }
        container.addView(item)
        return item
    }

    /**
     * Both stay null until the trailing page has been instantiated.
     */
    var slideText: TextView? = null
    var arrowImage: ImageView? = null
}
