/*
 * Glide target that receives a loaded bitmap and writes it to the photo album as a JPEG named
 * after the current time in milliseconds. It then posts an EventMomentShare(true) event and closes
 * the activity's progress dialog.
 */
package com.mq.kiddo.mall.ui.goods.activity

import android.graphics.Bitmap
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.mq.kiddo.mall.entity.EventMomentShare
import com.mq.kiddo.mall.utils.EventBusUtil
import com.mq.kiddo.mall.utils.MediaUtil

class SavePicTarget : SimpleTarget<Bitmap> {
    private var activity: GoodsDetailActivity

    constructor(activity: GoodsDetailActivity) {
        this.activity = activity
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        MediaUtil.saveBitmapToAlbum(
            activity, resource, System.currentTimeMillis().toString() + ".jpg",
            "image/jpeg", Bitmap.CompressFormat.JPEG
        )
        EventBusUtil.post(EventMomentShare(true))
        activity.dismissProgressDialog()
    }
}
