/*
 * Pauses the top banner's video whenever the banner is scrolled; selection and scroll-state
 * changes are ignored.
 */
package com.mq.kiddo.mall.ui.main.activity

import com.mq.kiddo.mall.widget.banner.TopBannerAdapter
import com.youth.banner.listener.OnPageChangeListener

class TopBannerPageListener(private val topAdapter:TopBannerAdapter) : OnPageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        topAdapter?.pauseVideo()
    }

    override fun onPageSelected(position: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

}
