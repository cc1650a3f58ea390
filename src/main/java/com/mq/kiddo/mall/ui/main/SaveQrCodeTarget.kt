/*
 * Glide target that receives a loaded QR code bitmap, then requests storage permissions and hands
 * the bitmap to SaveQrCodePermissionListener, which saves it when the permissions are granted.
 */
package com.mq.kiddo.mall.ui.main

import android.graphics.Bitmap
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.mq.kiddo.mall.utils.PermissionInterceptor

/**
 * 保存二维码
 * @param activity 当前界面
 */
class SaveQrCodeTarget(
    private val activity: WebViewActivity
) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // Write and read external storage are requested together, with PermissionInterceptor set
        // on the request. The save runs only after this asynchronous request reports a grant.
        XXPermissions.with(activity)
            .permission(Permission.WRITE_EXTERNAL_STORAGE)
            .permission(Permission.READ_EXTERNAL_STORAGE)
            .interceptor(PermissionInterceptor())
            .request(SaveQrCodePermissionListener(activity, resource))
    }
}
