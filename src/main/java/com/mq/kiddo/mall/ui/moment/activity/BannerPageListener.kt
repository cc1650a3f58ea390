/*
 * Keeps the activity's position label in step with the banner; only page selection is handled, and
 * both scroll callbacks do nothing.
 */
package com.mq.kiddo.mall.ui.moment.activity

import android.annotation.SuppressLint
import com.youth.banner.listener.OnPageChangeListener

class BannerPageListener(private val activity: MomentDetailActivity, private val urls: ArrayList<String>) :
    OnPageChangeListener {

    override fun onPageScrollStateChanged(state: Int) {}
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    @SuppressLint("SetTextI18n")
    override fun onPageSelected(position: Int) {
        // Position is zero-based, so the first of 4 images shows as 1/4.
        activity.tvPos.text = "${(position + 1)}/${urls.size}"
    }


}
