/*
 * When invoked, replaces the given view's image with the entry's robbedUrl image. Unlike the
 * received variant, it shows no toast.
 */
package com.mq.kiddo.mall.ui.main.fragment

import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.mq.kiddo.mall.ui.main.bean.SubData
import com.mq.kiddo.mall.utils.GlideImageLoader

class CouponRobbedImageAction(
    private val fragment: Fragment,
    private val sub: SubData,
    private val imageView: ImageView
) : () -> Unit {
    override fun invoke() {
        // The fragment must still be attached, or requireContext throws.
        GlideImageLoader.normalDisplayImage(fragment.requireContext(), sub.robbedUrl, imageView)
    }
}
