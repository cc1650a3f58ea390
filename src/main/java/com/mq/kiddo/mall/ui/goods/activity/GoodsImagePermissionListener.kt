/*
 * Once the requested permissions are all granted, starts one Glide bitmap load per detail image.
 * Each URL is first passed through GlideImageLoader.getWatermarkUrl. Each load goes into a
 * GoodsImageDownloadTarget that holds its list index, so that the last index can close the
 * progress dialog.
 */
package com.mq.kiddo.mall.ui.goods.activity

import com.bumptech.glide.Glide
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.hjq.permissions.OnPermissionCallback

class GoodsImagePermissionListener constructor(private val activity: GoodsDetailActivity) :
    OnPermissionCallback {
    override fun onGranted(permissions: List<String>, allGranted: Boolean) {
        // A partial grant starts no downloads, and onDenied is empty, so a refusal gives the user
        // no feedback.
        if (allGranted) {
            activity.mDetailImgs.forEachIndexed { index, imgUrl ->
                Glide.with(activity).asBitmap().load(
                    GlideImageLoader.getWatermarkUrl(imgUrl)
                )
                    .into(
                        GoodsImageDownloadTarget(
                            index, activity
                        )
                    )
            }
        }
    }

    override fun onDenied(permissions: List<String>, allGranted: Boolean) {
    }
}
