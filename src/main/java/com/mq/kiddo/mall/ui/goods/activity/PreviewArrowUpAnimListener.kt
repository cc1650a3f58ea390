/*
 * End listener for the arrow's 0 to 180 degree rotation started by BannerPageChangeListener. When
 * the animation finishes it sets the slide hint text and re-enables the downward flip, so the
 * arrow can turn back only after this rotation completes.
 */
package com.mq.kiddo.mall.ui.goods.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.mq.kiddo.mall.ui.goods.adapter.BannerImageAdapter

class PreviewArrowUpAnimListener : AnimatorListenerAdapter {
    private var imageAdapter: BannerImageAdapter
    private var pageListener: BannerPageChangeListener

    constructor(imageAdapter: BannerImageAdapter, pageListener: BannerPageChangeListener) {
        this.imageAdapter = imageAdapter
        this.pageListener = pageListener
    }

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        imageAdapter.slideText!!.text = "滑动查看更多精选单品"
        pageListener.canRotateArrowDown = true
    }
}
