/*
 * Callback that loads the item's robbedUrl picture into the given image view through Glide, with
 * no toast.
 */
package com.mq.kiddo.mall.ui.main.activity

import android.widget.ImageView
import com.mq.kiddo.mall.ui.main.bean.SubData
import com.mq.kiddo.mall.utils.GlideImageLoader

/**
 * 抢光了
 */
class RobbedImageAction(private val activity: DynamicActivity,private val sub:SubData,private val imageView: ImageView) : Function0<Unit> {
    override fun invoke() {
        GlideImageLoader.normalDisplayImage(activity,sub.robbedUrl,imageView)
    }
}
