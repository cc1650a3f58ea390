package com.mq.kiddo.mall.ui.main.fragment

import android.widget.ImageView
import com.mq.kiddo.mall.ui.main.bean.SubData
import com.mq.kiddo.mall.utils.GlideImageLoader

/**
 * Swaps imageView to sub.robbedUrl with no toast. The fragment must be attached for
 * requireContext.
 */
class CouponRobbedImageAction(
    private val fragment: HomeSortFragment,
    private val sub: SubData,
    private val imageView: ImageView,
) : () -> Unit {
    override fun invoke() {
        GlideImageLoader.normalDisplayImage(
            fragment.requireContext(),
            sub.robbedUrl,
            imageView
        )
    }
}
