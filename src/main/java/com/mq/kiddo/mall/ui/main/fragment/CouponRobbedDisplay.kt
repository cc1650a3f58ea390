/*
 * Callback that loads the coupon's robbed-state image, sub.robbedUrl, into the given ImageView
 * through Glide using the fragment's context; unlike the received variant, it shows no toast.
 */
package com.mq.kiddo.mall.ui.main.fragment

import android.widget.ImageView
import com.mq.kiddo.mall.ui.main.bean.SubData
import com.mq.kiddo.mall.utils.GlideImageLoader

class CouponRobbedDisplay(
    private val fragment: HomeSortChildFragment,
    private val sub: SubData,
    private val imageView: ImageView,
) :
    () -> Unit {
    override fun invoke() {
        GlideImageLoader.normalDisplayImage(fragment.requireContext(), sub.robbedUrl, imageView)
    }
}
