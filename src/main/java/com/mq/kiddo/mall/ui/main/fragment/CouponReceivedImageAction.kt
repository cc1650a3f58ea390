/*
 * When invoked, shows the success toast and then loads the entry's receivedUrl image into the
 * given view, marking the coupon as received.
 */
package com.mq.kiddo.mall.ui.main.fragment

import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.mq.kiddo.mall.ui.main.bean.SubData
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.ToastUtil

class CouponReceivedImageAction(
    private val fragment: Fragment,
    private val sub: SubData,
    private val imageView: ImageView
) : () -> Unit {
    override fun invoke() {
        ToastUtil.showShortToast("领取成功")
        // requireContext throws if the fragment has been detached before the callback runs.
        GlideImageLoader.normalDisplayImage(fragment.requireContext(), sub.receivedUrl, imageView)
    }
}
