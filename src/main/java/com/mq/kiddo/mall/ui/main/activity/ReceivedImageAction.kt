/*
 * Callback for a successful claim: shows a success toast, then loads the item's received-state
 * picture into the given image view through Glide.
 */
package com.mq.kiddo.mall.ui.main.activity

import android.widget.ImageView
import com.mq.kiddo.mall.ui.main.bean.SubData
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.ToastUtil

/**
 * 已领取
 */
class ReceivedImageAction(private val activity: DynamicActivity,private val sub:SubData,private val imageView:ImageView) : Function0<Unit> {
    override fun invoke() {
        ToastUtil.showShortToast("领取成功")
        GlideImageLoader.normalDisplayImage(activity,sub.receivedUrl,imageView)
    }
}
