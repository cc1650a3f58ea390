/*
 * Permission callback used by SaveQrCodeTarget: once all storage permissions are granted, it
 * writes the loaded QR bitmap to the photo album as a JPEG through MediaUtil.
 */
package com.mq.kiddo.mall.ui.main

import android.graphics.Bitmap
import com.hjq.permissions.OnPermissionCallback
import com.mq.kiddo.mall.utils.MediaUtil

/**
 * 保存二维码到本地
 * @param activity: 当前界面
 * @param resource: 二维码资源
 */
class SaveQrCodePermissionListener(
    private val activity: WebViewActivity,
    private val resource: Bitmap
) : OnPermissionCallback {
    override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
        if (!allGranted) { return }
        // The millisecond timestamp gives each save its own file name, in the form
        // qr_<millis>.jpg.
        val timeString: String = "qr_${System.currentTimeMillis()}.jpg"
        MediaUtil.saveBitmapToAlbum(activity, resource, timeString, "image/jpeg", Bitmap.CompressFormat.JPEG)
    }
    
    /**
     * A denial is ignored, so nothing is saved.
     */
    override fun onDenied(permissions: MutableList<String>?, never: Boolean) {
    
    }
}
