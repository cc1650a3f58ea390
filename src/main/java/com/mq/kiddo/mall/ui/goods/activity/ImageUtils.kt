package com.mq.kiddo.mall.ui.goods.activity

import android.content.Context
import android.graphics.Bitmap
import com.mq.kiddo.mall.utils.MediaUtil

/** Pictures the goods screens keep. */
object ImageUtils {
    /** Writes [bitmap] to the album as a JPEG named by the current time, without a toast (the caller tells the user). */
    fun saveImageToGallery(context: Context, bitmap: Bitmap) {
        MediaUtil.saveBitmapToAlbum(context, bitmap, "${System.currentTimeMillis()}.jpg", "image/jpeg", Bitmap.CompressFormat.JPEG, false)
    }
}
