/*
 * Acts as a permission callback. Once every requested permission is granted, it downloads the
 * video at path into Pictures/ShopAlbum under a timestamped .mp4 name. It shows a progress dialog,
 * builds a Retrofit client and enqueues the download. A failed request dismisses the dialog and
 * shows a toast. A response is passed to SaveVideoThread together with the target file and the
 * activity. A denial does nothing.
 */
package com.mq.kiddo.mall.ui.goods.activity

import android.os.Environment
import com.mq.kiddo.mall.network.api.DownloadApi
import com.mq.kiddo.mall.utils.ToastUtil
import com.hjq.permissions.OnPermissionCallback
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.io.File

class VideoSaveClickListener(private val activity: GoodsDetailActivity, private val path: String) :
    OnPermissionCallback {
    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
        // A partial grant returns before the progress dialog is shown, so there is nothing to
        // dismiss.
        if (!all) {
            return
        }
        activity.showProgressDialog(null)
        val file = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "ShopAlbum"
        )
        if (!file.exists()) {
            // This creates only the ShopAlbum folder itself, under the public Pictures directory.
            file.mkdir()
        }
        // The name comes from the current time in milliseconds, for example 1700000000000.mp4.
        val fileName = System.currentTimeMillis().toString() + ".mp4"
        val newFile = File(file, fileName)
        // A new OkHttp client and Retrofit instance are built on each grant. The requested path is
        // passed to download().
        val retrofit = Retrofit.Builder()
            .baseUrl("https://frontapi.shop.example/")
            .client(OkHttpClient().newBuilder().build())
            .build()
        retrofit.create(DownloadApi::class.java)
            .download(path)
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    activity.dismissProgressDialog()
                    ToastUtil.showShortToast("保存失败")
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    // The response and the target file, whose name was fixed before the request
                    // was sent, are handed to SaveVideoThread.
                    SaveVideoThread(response, newFile, activity).start()
                }
            })
    }

    /**
     * A denial needs no cleanup, because no dialog or request has been started by then.
     */
    override fun onDenied(deniedPermissions: MutableList<String>?, never: Boolean) {
    }

}
