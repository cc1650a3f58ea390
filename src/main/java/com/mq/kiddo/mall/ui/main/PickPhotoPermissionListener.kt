/*
 * Permission callback that opens the system gallery picker through the activity's
 * activityForPickPhoto launcher, but only once every requested permission is granted.
 */
package com.mq.kiddo.mall.ui.main

import android.content.Intent
import android.provider.MediaStore
import com.hjq.permissions.OnPermissionCallback

/**
 * 从相册获取图片
 * @param activity 当前场景
 */
class PickPhotoPermissionListener(
    private val activity: WebViewActivity
) : OnPermissionCallback {
    override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
        // With a partial grant the method returns here, so the picker never opens.
        if (!allGranted) { return }
        // 跳转到系统的图库
        val intentToPick = Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )
        activity.activityForPickPhoto.launch(intentToPick, null)
    }
    
    /**
     * A denial does nothing, so the user gets no picker and no message.
     */
    override fun onDenied(permissions: MutableList<String>?, never: Boolean) {
    
    }
}
