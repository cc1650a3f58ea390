/*
 * Saves a moment's video to the device when the save item in the bottom dialog is tapped. Guests
 * are sent to phone login. Other users must grant both storage permissions. The video at url is
 * then downloaded with Retrofit and copied on a worker thread into a folder under the public
 * Pictures directory, and on success it is handed to MediaUtil. Once the copy finishes or fails, a
 * main-thread post shows the result and may record a share of type 3 through the fragment's view
 * model, then refresh that row's counts.
 */
package com.mq.kiddo.mall.ui.moment.fragment

import android.os.Environment
import android.os.Handler
import android.os.Looper
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.network.api.DownloadApi
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.mq.kiddo.mall.utils.MediaUtil
import com.mq.kiddo.mall.utils.PermissionInterceptor
import com.mq.kiddo.mall.utils.SaveBottomDialog
import com.mq.kiddo.mall.utils.ToastUtil
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * The position is the moment's adapter row; -1 means there is no row to record a share for or
 * refresh.
 */
class MomentVideoSaveClickListener(private val fragment: CommonCircleFragment, private val url : String, private val moment: MomentEntity, private val position: Int): SaveBottomDialog.OnSaveClickListener{
    override fun onSaveClick() {
        // A guest goes to login, and no permission request or download starts.
        if(KiddoApplication.isGuest()) {
            PhoneLoginActivity.open(fragment.requireContext(), true)
            return
        }
        val instance = XXPermissions.with(fragment)
        // Both permissions are requested in one call. onGranted returns early unless isAll is
        // true, so a partial grant saves nothing.
        instance.permission("android.permission.WRITE_EXTERNAL_STORAGE")
        instance.permission("android.permission.READ_EXTERNAL_STORAGE")
        instance.interceptor(PermissionInterceptor())
        instance.request(object : OnPermissionCallback {
            override fun onGranted(permissions: List<String>, isAll: Boolean) {
                if (!isAll) {
                    return
                }
                fragment.showProgressDialog(null)
                val appContext = fragment.requireContext().applicationContext
                val parentPath: File = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    "Kiddol"
                )
                // mkdir creates only the last folder level.
                if (!parentPath.exists()) {
                    parentPath.mkdir()
                }
                // The name comes from the current time in milliseconds, so each save gets a new
                // file.
                val fileName =
                    "${System.currentTimeMillis()}.mp4"
                val file =
                    File(parentPath, fileName)
                // Each save builds its own OkHttp client and Retrofit instance.
                val retrofit: Retrofit = Retrofit.Builder()
                    .baseUrl("https://frontapi.mall.example/").client(
                        OkHttpClient().newBuilder().build()
                    ).build()
                val request = retrofit.create(DownloadApi::class.java)
                val call: Call<ResponseBody> = request.download(url)
                call.enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(
                        call: Call<ResponseBody>,
                        response: Response<ResponseBody>
                    ) {
                        // Retrofit on Android delivers onResponse on the main thread, so the
                        // stream copy runs on a new Thread to keep file I/O off it.
                        object : Thread() {
                            override fun run() {
                                var inputStream: InputStream? = null
                                var outputStream: OutputStream? = null
                                var saved = false
                                try {
                                    // A response with no body throws IOException with the response
                                    // message, which the catch takes with saved still false.
                                    inputStream = response.body()?.byteStream() ?: throw IOException(response.message())
                                    // contentLength is -1 when the server sends no length.
                                    val total = response.body()!!.contentLength()
                                    outputStream = FileOutputStream(file)
                                    var sum = 0L
                                    var len: Int
                                    val buf = ByteArray(1024)
                                    // Each round writes exactly the len bytes just read from the 1
                                    // KB buffer.
                                    while (inputStream.read(buf).also { len = it } != -1) {
                                        outputStream.write(buf, 0, len)
                                        sum += len
                                        // For example, with total 2048 and 1024 bytes copied, this
                                        // gives 50.
                                        val progress = (100 * sum / total).toInt()
                                    }
                                    // This line is reached only after the loop ends without an
                                    // exception, so a partial copy leaves saved false.
                                    saved = true
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                } finally {
                                    // Each stream is closed in its own try, so a failure closing
                                    // the output still lets the input close.
                                    if (outputStream != null) {
                                        try {
                                            outputStream.close()
                                        } catch (e: IOException) {
                                            e.printStackTrace()
                                        }
                                    }
                                    try {
                                        inputStream?.close()
                                    } catch (e: IOException) {
                                        e.printStackTrace()
                                    }
                                    // This runs in finally, so the progress dismissal and toast
                                    // follow both a completed copy and a caught IOException. The
                                    // album save follows only a completed copy.
                                    if (saved) MediaUtil.saveVideoToAlbum(appContext, file)
                                    fragment.dismissProgressDialog()
                                    // The toast and the count update run on the main thread
                                    Handler(Looper.getMainLooper()).post {
                                    ToastUtil.showShortToast(if (saved) "保存成功" else "保存失败")
                                    // shareMoment and sharePosition are set on every save attempt.
                                    // sharePosition is reset to -1 only in the success callback
                                    // below.
                                    fragment.shareMoment = moment
                                    fragment.sharePosition = position;
                                    // The share is requested whether or not the copy succeeded. It
                                    // is skipped when there is no row or isShare is already "1",
                                    // so a repeated save is not counted twice.
                                    if(position != -1 && moment.isShare != "1") {
                                        fragment.mViewModel.doKiddolMoment(
                                            moment.mediumId,
                                            3
                                        ) {
                                            // shareNumber is raised by one locally, while the
                                            // three value fields take the totals returned by the
                                            // view model call.
                                            moment.isShare = "1"
                                            moment.shareNumber = moment.shareNumber + 1
                                            moment.shareNumberValue = it.shareTotalValue
                                            moment.likeNumberValue = it.likeTotalValue
                                            moment.favorNumberValue = it.favorTotalValue
                                            // The "NUM" payload marks a partial change, so the row
                                            // is not fully rebound.
                                            fragment.mMomentAdapter?.notifyItemChanged(position, "NUM")
                                            fragment.sharePosition = -1
                                        }
                                    }

                                    // The background thread ends after this post.
                                    }
                                }
                            }
                        }.start()
                    }

                    // On a network failure no file is written, no share is recorded, and a failure
                    // toast is shown.
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        fragment.dismissProgressDialog()
                        ToastUtil.showShortToast("保存失败")
                    }
                })
            }

            override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
            }
        })
    }
}
