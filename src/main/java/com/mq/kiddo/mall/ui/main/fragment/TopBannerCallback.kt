/*
 * Links the top banner adapter's video events to the banner loop: starting a video stops the
 * banner, and statLoop starts it again.
 */
package com.mq.kiddo.mall.ui.main.fragment

import com.mq.kiddo.mall.ui.main.bean.SubData
import com.mq.kiddo.mall.widget.banner.TopBannerAdapter
import com.youth.banner.Banner

class TopBannerCallback(
    private val banner: Banner<SubData, TopBannerAdapter>,
) : TopBannerAdapter.TopBannerListener {
    override fun startVideo() {
        banner.stop()
    }

    override fun statLoop() {
        banner.start()
    }
}
