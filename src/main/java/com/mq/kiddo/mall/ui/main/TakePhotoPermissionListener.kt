/*
 * Permission callback for taking a photo: once all permissions are granted, it checks that a
 * camera app exists and creates the target file through the activity. It then launches the capture
 * intent with a FileProvider uri, so the camera writes the full image into that file.
 */
package com.mq.kiddo.mall.ui.main

import android.content.Intent
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.hjq.permissions.OnPermissionCallback
import java.io.File
import java.io.IOException

/**
 * 拍照获取图片权限检测
 * @param activity 当前场景
 */
class TakePhotoPermissionListener(
    private val activity: WebViewActivity
) : OnPermissionCallback {
    override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
        if (!allGranted) { return }
        val intentToTakePhoto = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // 判断是否有相机
        if (intentToTakePhoto.resolveActivity(activity.packageManager) != null) {
            var photoFile: File? = null
            try {
                // An IOException leaves photoFile null, and the camera is then not opened.
                photoFile = activity.createImageFile()
            } catch (e: IOException) {
            }
            
            // 继续保存文件
            if (photoFile != null) {
                // This authority string must match a FileProvider declared for the app, or
                // getUriForFile throws.
                val imageUri = FileProvider.getUriForFile(activity, "com.mq.kiddo.mall.fileProvider", photoFile)
                intentToTakePhoto.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                // The result comes back to the activity's activityForTakePhoto launcher. The image
                // itself sits in the file created above, not in the returned intent.
                activity.activityForTakePhoto.launch(intentToTakePhoto, null)
            }
        }
    }
    
    /**
     * A denial is ignored, so no camera opens.
     */
    override fun onDenied(permissions: MutableList<String>?, never: Boolean) {
    
    }
}
