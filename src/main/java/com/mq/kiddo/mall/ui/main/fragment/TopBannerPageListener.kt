/*
 * Page listener for the top banner that pauses the adapter's video as soon as the pages move; page
 * selection and scroll-state changes are ignored.
 */
package com.mq.kiddo.mall.ui.main.fragment

import com.mq.kiddo.mall.widget.banner.TopBannerAdapter
import com.youth.banner.listener.OnPageChangeListener

class TopBannerPageListener(
    private val topAdapter: TopBannerAdapter,
) : OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // This fires on every scroll frame, so pauseVideo is called repeatedly during a single
        // swipe.
        topAdapter.pauseVideo()
    }

    override fun onPageSelected(position: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {

    }
}
