/*
 * Receives a bitmap loaded by Glide and saves it to the album as a JPEG named after the current
 * millisecond time, then reports the share and closes the detail screen's progress dialog.
 */
package com.mq.kiddo.mall.ui.moment.activity

import android.graphics.Bitmap
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.mq.kiddo.mall.entity.EventMomentShare
import com.mq.kiddo.mall.utils.EventBusUtil
import com.mq.kiddo.mall.utils.MediaUtil

internal class SavePicTarget(private val activity: MomentDynamicDetailActivity) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        MediaUtil.saveBitmapToAlbum(
            activity, resource,
            "${System.currentTimeMillis()}.jpg",
            "image/jpeg", Bitmap.CompressFormat.JPEG)
        // The share event with true is posted right after the save call returns.
        EventBusUtil.post(EventMomentShare(true))
        activity.dismissProgressDialog()
    }
}
