/*
 * A Glide target for one detail image being saved to the album. A loaded bitmap is written as a
 * JPEG named after the current time in milliseconds. The target whose index is the last position
 * in activity.mDetailImgs closes the progress dialog, whether its load succeeds or fails.
 */
package com.mq.kiddo.mall.ui.goods.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.mq.kiddo.mall.utils.MediaUtil

class GoodsImageDownloadTarget constructor(
    private val index: Int,
    private val activity: GoodsDetailActivity
) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val isLastOne = isLastOne()

        // The dialog is dismissed before the save call, through the UI-thread post in
        // dismissProgressIfLast.
        dismissProgressIfLast(isLastOne)
        MediaUtil.saveBitmapToAlbum(
            activity, resource, "${System.currentTimeMillis()}.jpg",
            "image/jpeg", Bitmap.CompressFormat.JPEG, isLastOne
        )
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        dismissProgressIfLast(isLastOne())
    }

    /**
     * A target counts as last when index + 1 equals the current size of mDetailImgs, for example
     * index 4 of 5 images. Glide loads run asynchronously, so this target need not be the last one
     * to finish.
     */
    private fun isLastOne() = index + 1 == activity.mDetailImgs.size

    private fun dismissProgressIfLast(isLastOne: Boolean) {
        // runOnUiThread is used because the dialog is a view, and this callback may run off the
        // main thread's current call.
        activity.runOnUiThread {
            if (isLastOne) {
                activity.dismissProgressDialog()
            }
        }
    }
}
