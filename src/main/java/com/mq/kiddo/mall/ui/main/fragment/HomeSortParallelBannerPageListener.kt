/*
 * Pauses the top banner's video on each page-scroll callback, so swiping the banner stops
 * playback; page selection and scroll-state changes do nothing.
 */
package com.mq.kiddo.mall.ui.main.fragment

import com.mq.kiddo.mall.widget.banner.TopBannerAdapter
import com.youth.banner.listener.OnPageChangeListener

class HomeSortParallelBannerPageListener(private val topAdapter: TopBannerAdapter) : OnPageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        topAdapter.pauseVideo()
    }

    override fun onPageSelected(position: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
