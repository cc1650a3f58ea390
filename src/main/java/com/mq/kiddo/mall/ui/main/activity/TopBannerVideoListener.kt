/*
 * Stops the banner's auto-loop when the adapter reports a video start, and restarts it when
 * statLoop is called.
 */
package com.mq.kiddo.mall.ui.main.activity

import com.mq.kiddo.mall.ui.main.bean.SubData
import com.mq.kiddo.mall.widget.banner.TopBannerAdapter
import com.youth.banner.Banner

class TopBannerVideoListener(private val banner:Banner<SubData,TopBannerAdapter>) : TopBannerAdapter.TopBannerListener {
    override fun startVideo() {
        banner.stop()
    }

    override fun statLoop() {
        banner.start()
    }

}
