/*
 * Pauses the banner carousel's automatic looping when the adapter starts a video, and restarts
 * looping when the adapter calls statLoop.
 */
package com.mq.kiddo.mall.ui.main.fragment

import com.mq.kiddo.mall.ui.main.bean.SubData
import com.mq.kiddo.mall.widget.banner.TopBannerAdapter
import com.youth.banner.Banner

class BannerPlaybackListener(private val banner: Banner<SubData, TopBannerAdapter>) :
    TopBannerAdapter.TopBannerListener {
    override fun startVideo() {
        banner.stop()
    }

    override fun statLoop() {
        banner.start()
    }

}
