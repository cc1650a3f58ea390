/*
 * Handles the save action from a bottom sheet for a moment's video. Guests are sent to phone login
 * instead. Everyone else first goes through a storage permission request. The file at the video's
 * fileUrl is then downloaded asynchronously through Retrofit. The response body and a timestamped
 * target file are handed to SaveVideoThread along with the activity and moment. A failed request
 * closes the progress dialog and shows a failure toast.
 */
package com.mq.kiddo.mall.ui.moment.activity

import android.os.Environment
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.network.api.DownloadApi
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.mq.kiddo.mall.ui.moment.entity.MomentVideoDTO
import com.mq.kiddo.mall.utils.PermissionInterceptor
import com.mq.kiddo.mall.utils.SaveBottomDialog
import com.mq.kiddo.mall.utils.ToastUtil
import java.io.File
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SaveVideoClickListener(
    private val activity: MomentDetailActivity,
    private val video: MomentVideoDTO,
    private val moment: MomentEntity
) : SaveBottomDialog.OnSaveClickListener {

    override fun onSaveClick() {
        // A guest never reaches the permission request or the download; the phone login screen
        // opens instead.
        if (KiddoApplication.isGuest()) {
            PhoneLoginActivity.open(activity, true)
            return
        }
        XXPermissions.with(activity).run {
            permission("android.permission.WRITE_EXTERNAL_STORAGE")
            permission("android.permission.READ_EXTERNAL_STORAGE")
            interceptor(PermissionInterceptor())
            request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, all: Boolean) {
                    // When all is false, only some of the two storage permissions were granted, so
                    // no progress dialog appears and nothing is downloaded.
                    if (!all) return
                    activity.showProgressDialog(null)
                    // The video is downloaded into a folder under the public Pictures directory
                    val folder = File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        "ShopAlbum"
                    )
                    if (!folder.exists()) {
                        folder.mkdir()
                    }
                    // Naming the file by the current millisecond time gives each save its own file
                    // in the folder.
                    val file = File(folder, "${System.currentTimeMillis()}.mp4")
                    // Each save builds a new Retrofit instance and OkHttp client; download is
                    // called with the video's fileUrl.
                    retrofit2.Retrofit.Builder().baseUrl("https://api.shop.example/")
                        .client(OkHttpClient().newBuilder().build())
                        .build()
                        .create(DownloadApi::class.java).download(video.fileUrl)
                        .enqueue(object : Callback<ResponseBody> {
                            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                                activity.dismissProgressDialog()
                                ToastUtil.showShortToast("保存失败")
                            }

                            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                                // Every response, including a non-success HTTP status, is passed
                                // on here; this callback does not dismiss the progress dialog
                                // itself.
                                SaveVideoThread(response, file, activity, moment).start()
                            }
                        })
                }

                override fun onDenied(permissions: List<String>, never: Boolean) {
                }
            })
        }
    }
}
