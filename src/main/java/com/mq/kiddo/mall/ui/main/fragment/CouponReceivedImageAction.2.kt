package com.mq.kiddo.mall.ui.main.fragment

import android.widget.ImageView
import com.mq.kiddo.mall.ui.main.bean.SubData
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.ToastUtil

/**
 * After a successful claim, shows a toast and swaps imageView to sub.receivedUrl. The fragment
 * must be attached, or requireContext throws.
 */
class CouponReceivedImageAction(
    private val fragment: HomeSortFragment,
    private val sub: SubData,
    private val imageView: ImageView,
) : () -> Unit {
    override fun invoke() {
        ToastUtil.showShortToast("领取成功")
        GlideImageLoader.normalDisplayImage(
            fragment.requireContext(),
            sub.receivedUrl,
            imageView
        )
    }
}
