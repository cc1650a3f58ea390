/*
 * Coupon-claim callback that shows a short success toast and then loads the coupon's
 * received-state image, sub.receivedUrl, into the given ImageView through Glide.
 */
package com.mq.kiddo.mall.ui.main.fragment

import android.widget.ImageView
import com.mq.kiddo.mall.ui.main.bean.SubData
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.ToastUtil

class CouponReceivedDisplay(
    private val fragment: HomeSortChildFragment,
    private val sub: SubData,
    private val imageView: ImageView,
) :
    () -> Unit {
    override fun invoke() {
        ToastUtil.showShortToast("领取成功")
        // requireContext throws if the fragment is no longer attached when this runs.
        GlideImageLoader.normalDisplayImage(fragment.requireContext(), sub.receivedUrl, imageView)
    }
}
